/*
 * Fields for fetching message images. num and UUID are written in, while the image counts, error
 * and the snapImg list are read out.
 */
package galrania.smart.json;

import java.util.ArrayList;

public class GGetMessageImage {

	private int num;
	private String UUID;
	private int imgNum;
	private int theImgCount;
	private int error;
	private ArrayList<String> snapImg;

	public void setNum(int num) {
		this.num = num;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	/**
	 * Named getTheImageCount but returns the theImgCount field.
	 */
	public int getTheImageCount() {
		return theImgCount;
	}

	public int getImgNum() {
		return imgNum;
	}

	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}

	public int getError() {
		return error;
	}

	public ArrayList<String> getSnapImg() {
		return snapImg;
	}
}
