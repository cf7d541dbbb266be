/*
 * An ssid with a getter and setter, a key that can only be set, and a read-only nResult.
 */
package galrania.smart.json;

public class Wifi {
	private String ssid;
	private String key;
	private int nResult;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getnResult() {
		return nResult;
	}
}
