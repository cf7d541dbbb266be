/*
 * Holds one int, onOff, with a getter and no setter.
 */
package galrania.smart.json;

public class Arming {
	private int onOff;

	public int getOnOff() {
		return onOff;
	}
}
