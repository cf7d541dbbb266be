/*
 * Holds a settable voice value and a read-only result, which stays 0 unless written by reflection.
 */
package galrania.smart.json;

public class SetVoice {

	private int voiceValue;

	private int result;

	public int getResult() {
		return result;
	}

	public void setVoiceValue(int voiceValue) {
		this.voiceValue = voiceValue;
	}

	@Override
	public String toString() {
		return "SetVoice{" +
				"voiceValue=" + voiceValue +
				", result=" + result +
				'}';
	}
}
