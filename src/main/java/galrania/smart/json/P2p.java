/*
 * Carries peer-to-peer link status as five integer codes. Internet, name resolution and server
 * greeting each use 0 for success, while nAT and mode pick among the coded kinds listed in their
 * field comments.
 */
package galrania.smart.json;

public class P2p {

	private int internet;   /* 连接互联网状态  0:成功*/

	private int hostResolved; /* 域名解析状态 0:成功*/

	private int serverHello; /*连接服务器状态状态 0:成功*/

	private int nAT;  /*0: 锥形，1：半，2：对称； */

	private int mode; /*0: p2p 1: 转发*/

	public int getInternet() {
		return internet;
	}

	public void setInternet(int internet) {
		this.internet = internet;
	}

	public int getHostResolved() {
		return hostResolved;
	}

	public void setHostResolved(int hostResolved) {
		this.hostResolved = hostResolved;
	}

	/**
	 * The getter keeps the field's lowercase n, so it is getnAT, not getNAT.
	 */
	public int getnAT() {
		return nAT;
	}

	public void setnAT(int nAT) {
		this.nAT = nAT;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getServerHello() {
		return serverHello;
	}

	public void setServerHello(int serverHello) {
		this.serverHello = serverHello;
	}

	@Override
	public String toString() {
		return "P2p [internet=" + internet + ", hostResolved=" + hostResolved
				+ ", serverHello=" + serverHello + ", nAT=" + nAT + ", mode="
				+ mode + "]";
	}

}
