/*
 * Read-only type, timestamp and szDate, each with a getter only.
 */
package galrania.smart.json;

public class Info {
	private int type;
	private String timestamp;
	private String szDate;

	public int getType() {
		return type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSzDate() {
		return szDate;
	}
}
