package galrania.smart.bean;

/**
 * Home network (ssid, key) that WifiConfig hands to a device.
 */
public class WifiBean {
	/**
	 * did is the device that receives ssid and wpa_psk.
	 */
	private String did;
	private String ssid;
	/**
	 * The key for ssid.
	 */
	private String wpa_psk;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getWpa_psk() {
		return wpa_psk;
	}

	public void setWpa_psk(String wpa_psk) {
		this.wpa_psk = wpa_psk;
	}
}
