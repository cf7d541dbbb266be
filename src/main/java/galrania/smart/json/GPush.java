/*
 * Push notification switch: an on-off value with a getter and a setter, plus a read-only result.
 */
package galrania.smart.json;

/**
 * 推送设置
 */
public class GPush {
    private int onOff;
    private int result;

    public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public int getResult() {
        return result;
    }
}
