/*
 * Message list query holder. isNeedImg is write-only, while error, requestNum, latestNum and the
 * eventArr list of GMessageArray items can be both set and read.
 */
package galrania.smart.json;

import java.util.List;

public class GGetMessageItem {
	
	private int error;
	private int requestNum;
	private int latestNum;
	private List<GMessageArray> eventArr;
	private int isNeedImg;

	public void setIsNeedImg(int isNeedImg) {
		this.isNeedImg = isNeedImg;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Hands back the held list reference, which is null until it is assigned.
	 */
	public List<GMessageArray> getEventArr() {
		return eventArr;
	}

	public void setEventArr(List<GMessageArray> eventArr) {
		this.eventArr = eventArr;
	}

	public int getLatestNum() {
		return latestNum;
	}

	public void setLatestNum(int latestNum) {
		this.latestNum = latestNum;
	}

	public int getRequestNum() {
		return requestNum;
	}

	public void setRequestNum(int requestNum) {
		this.requestNum = requestNum;
	}
}
