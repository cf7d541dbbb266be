/*
 * Thumbnail counterpart with a getter and a setter for num, UUID, error, theImgCount and the
 * snapImg list of strings.
 */
package galrania.smart.json;

import java.util.ArrayList;

public class GGetMessageImageThumb {

	private int num;
	private String UUID;
	private int error;
	private int theImgCount;
	private ArrayList<String> snapImg;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getTheImgCount() {
		return theImgCount;
	}

	public void setTheImgCount(int theImgCount) {
		this.theImgCount = theImgCount;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show in this object; it
	 * is null until setSnapImg or another assignment runs.
	 */
	public ArrayList<String> getSnapImg() {
		return snapImg;
	}

	public void setSnapImg(ArrayList<String> snapImg) {
		this.snapImg = snapImg;
	}
}
