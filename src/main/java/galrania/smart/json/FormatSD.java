/*
 * Carries only a result for an SD card format request, and nothing in the class sets it.
 */
package galrania.smart.json;

/**
 * 格式化SD卡
 */
public class FormatSD {

	private int result;

	public FormatSD() {
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "FormatSD{" +
				"result=" + result +
				'}';
	}
}
