/*
 * One imagelog row as DBManager.getImageData reads it, plus two flags that list code can toggle.
 */
package galrania.smart.bean;

public class ImageLogBean {
	private String did;
	private String createtime;
	/**
	 * The file's path; deleteImageDate needs it, together with did and createtime, to remove both
	 * the row and the file.
	 */
	private String fliePath;
	private String type;
	/**
	 * getImageData sets this true for every row.
	 */
	private boolean dayNewLog;
	private boolean del;

	public ImageLogBean(String did, String createtime, String fliePath, String type) {
		this.did = did;
		this.createtime = createtime;
		this.fliePath = fliePath;
		this.type = type;
	}

	public String getDid() {
		return did;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getFliePath() {
		return fliePath;
	}

	public String getType() {
		return type;
	}

	public boolean isDayNewLog() {
		return dayNewLog;
	}

	public void setDayNewLog(boolean dayNewLog) {
		this.dayNewLog = dayNewLog;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
