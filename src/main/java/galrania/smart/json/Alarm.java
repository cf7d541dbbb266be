/*
 * Mutable holder of alarm settings: an enable flag, a type, a level, a delay, and a start and stop
 * time kept as strings. Each setting has a getter and a setter, except bReset, which can only be
 * set, and result, which can only be read.
 */
package galrania.smart.json;

/**
 * 报警设置类
 */
public class Alarm {

	private int bReset;
	private int bEnable;
	private int nType;
	private int nLevel;
	private int nDelay;
	/**
	 * No method in this class assigns result, so it is only read back through getResult.
	 */
	private int result;
	/**
	 * Start and stop are strings, unlike the int settings, and no format is checked here.
	 */
	private String nStart;
	private String nStop;

	public Alarm() {
	}

	public void setbReset(int bReset) {
		this.bReset = bReset;
	}

	public int getbEnable() {
		return bEnable;
	}

	public void setbEnable(int bEnable) {
		this.bEnable = bEnable;
	}

	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

	public int getnLevel() {
		return nLevel;
	}

	public void setnLevel(int nLevel) {
		this.nLevel = nLevel;
	}

	public int getnDelay() {
		return nDelay;
	}

	public void setnDelay(int nDelay) {
		this.nDelay = nDelay;
	}

	public int getResult() {
		return result;
	}
	
	public String getnStart() {
		return nStart;
	}

	public void setnStart(String nStart) {
		this.nStart = nStart;
	}

	public String getnStop() {
		return nStop;
	}

	public void setnStop(String nStop) {
		this.nStop = nStop;
	}

	/**
	 * Prints every field, including the write-only bReset and the read-only result.
	 */
	@Override
	public String toString() {
		return "Alarm{" +
				"bReset=" + bReset +
				", bEnable=" + bEnable +
				", nType=" + nType +
				", nLevel=" + nLevel +
				", nDelay=" + nDelay +
				", result=" + result +
				", nStart='" + nStart + '\'' +
				", nStop='" + nStop + '\'' +
				'}';
	}
}
