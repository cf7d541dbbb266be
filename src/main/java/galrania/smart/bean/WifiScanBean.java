/*
 * Holds one Wi-Fi scan entry: SSID, two dBm readings, auth type and channel. It is Serializable
 * with a fixed serialVersionUID, and the class declares only getters.
 */
package galrania.smart.bean;

import java.io.Serializable;

public class WifiScanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ssid;
	private int dbm0;
	private int dbm1;
	private int authtype;
	private int channel;
	
	public String getSsid() {
		return ssid;
	}
	
	public int getDbm0() {
		return dbm0;
	}
	
	public int getDbm1() {
		return dbm1;
	}
	
	public int getAuthtype() {
		return authtype;
	}
	
	public int getChannel() {
		return channel;
	}
}
