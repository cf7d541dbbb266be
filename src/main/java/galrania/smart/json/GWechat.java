/*
 * Holds an on-off switch that can be set and read, and a result that can only be read; toString
 * prints both.
 */
package galrania.smart.json;

public class GWechat {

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

	@Override
	public String toString() {
		return "GWechat{" +
				"onOff=" + onOff +
				", result=" + result +
				'}';
	}
}
