/*
 * Describes one Wi-Fi network entry as an SSID, an integer channel, an integer auth type and two
 * signal-strength text fields. The class is Serializable, so any field added later must also be of
 * a serializable type; every current field is a String or an int.
 */
package galrania.smart.json;

import java.io.Serializable;

public class WifiItem implements Serializable {
	private String ssid;

	private int channel;

	private int authtype;

	// 信号强度的描述
	private String dbm0;

	// 信号强度的描述
	private String dbm1;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getDbm0() {
		return dbm0;
	}

	public void setDbm0(String dbm0) {
		this.dbm0 = dbm0;
	}

	public String getDbm1() {
		return dbm1;
	}

	public void setDbm1(String dbm1) {
		this.dbm1 = dbm1;
	}

	/**
	 * Lists all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "WifiItem [ssid=" + ssid + ", channel=" + channel
				+ ", authtype=" + authtype + ", dbm0=" + dbm0 + ", dbm1="
				+ dbm1 + "]";
	}

}
