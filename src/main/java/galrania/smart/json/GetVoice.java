/*
 * Read-only holder for a single volume value, which toString also prints.
 */
package galrania.smart.json;

/**
 * 获取音量
 */
public class GetVoice {

    private int voiceValue;

    public int getVoiceValue() {
        return voiceValue;
    }

    @Override
    public String toString() {
        return "GetVoice{" +
                "voiceValue=" + voiceValue +
                '}';
    }
}
