/*
 * IP settings: a DHCP flag, ip, mask, gw and two DNS entries, each with a getter and a setter that
 * accept any value.
 */
package galrania.smart.json;

public class NetWork {
	/**
	 * An int flag rather than a boolean; a new object holds 0.
	 */
	private int bDHCP;
	private String ip;
	private String mask;
	private String gw;
	private String dns1;
	private String dns2;

	public int getbDHCP() {
		return bDHCP;
	}

	public void setbDHCP(int bDHCP) {
		this.bDHCP = bDHCP;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getGw() {
		return gw;
	}

	public void setGw(String gw) {
		this.gw = gw;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
}
