/*
 * Message counter exchange: the local latest number and UUID can only be set, while count,
 * updateCount, latestNum and error can only be read.
 */
package galrania.smart.json;

public class GGetMessageCount {
	private int localLatestNum;
	private String localLatestUUID;
	private int count;
	private int updateCount;
	private int latestNum;
	private int error;

	public void setLocalLatestNum(int localLatestNum) {
		this.localLatestNum = localLatestNum;
	}

	public void setLocalLatestUUID(String localLatestUUID) {
		this.localLatestUUID = localLatestUUID;
	}

	public int getCount() {
		return count;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public int getLatestNum() {
		return latestNum;
	}

	public int getError() {
		return error;
	}
}
