/*
 * Holds an update flag and a download URL, which have only setters, plus three status codes
 * (download success, MD5 match, update result) that have only getters.
 */
package galrania.smart.json;

public class Update {

	private int update;

	private String downUrl;

	private int downSuccess;

	private int md5Match;

	private int updateResult;

	public void setUpdate(int update) {
		this.update = update;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	/**
	 * With no setter, this field and the next two stay 0 unless written by reflection.
	 */
	public int getDownSuccess() {
		return downSuccess;
	}

	public int getMd5Match() {
		return md5Match;
	}

	public int getUpdateResult() {
		return updateResult;
	}

	@Override
	public String toString() {
		return "Update{" +
				"update=" + update +
				", downUrl='" + downUrl + '\'' +
				", downSuccess=" + downSuccess +
				", md5Match=" + md5Match +
				", updateResult=" + updateResult +
				'}';
	}
}
