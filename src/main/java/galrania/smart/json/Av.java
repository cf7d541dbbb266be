/*
 * Audio-video parameter holder with a stream id, an event id string, a frame rate, a video size
 * and a result. Settings are written through setters and read back through getters, and toString
 * prints all five fields.
 */
package galrania.smart.json;

/**
 * 音视频参数配置
 */
public class Av {

	private int streamid;
	private String szEventID;
	private int nFrameRate;// 帧率
	private int nVideoSize;
	/**
	 * Read-only here: only getResult touches result, and nothing in the class assigns it.
	 */
	private int result;

	public Av() {
	}

	public int getStreamid() {
		return streamid;
	}

	public void setStreamid(int streamid) {
		this.streamid = streamid;
	}

	public String getSzEventID() {
		return szEventID;
	}

	public void setSzEventID(String szEventID) {
		this.szEventID = szEventID;
	}

	public int getnFrameRate() {
		return nFrameRate;
	}

	public void setnFrameRate(int nFrameRate) {
		this.nFrameRate = nFrameRate;
	}

	public int getnVideoSize() {
		return nVideoSize;
	}

	public void setnVideoSize(int nVideoSize) {
		this.nVideoSize = nVideoSize;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "Av{" +
				"streamid=" + streamid +
				", szEventID='" + szEventID + '\'' +
				", nFrameRate=" + nFrameRate +
				", nVideoSize=" + nVideoSize +
				", result=" + result +
				'}';
	}
}
