/*
 * Mutable record of one device: identity and login, connection status, alarm counters and album
 * summary, with plain accessors that check nothing.
 */
package galrania.smart.bean;

public class Device {
	/**
	 * Key for SystemValue.getDevice lookups and for the device id extra in broadcasts and intents.
	 */
	private String did;
	private String name;
	private String user;
	/**
	 * Passed to EditDevActivity by DeviceListAdapter's edit button.
	 */
	private String pwd;
	private String vPwd;
	/**
	 * A code that DeviceListAdapter maps to a label through STATUS_TEXT and that sendCameraStatus
	 * broadcasts.
	 */
	private int status;
	private int mode;
	private int usertype;
	private int network;
	private int arming;
	/**
	 * sum, updateCount and latestNum are set together by MyFunction.SetContextDeviceTempSum.
	 */
	private int sum;
	private int updateCount;
	private int latestNum;
	private String record_pic;
	private boolean authority;
	private int imgTag;
	/**
	 * Shown as the row count in PictureActivityAdapter.
	 */
	private int sum_pic;
	/**
	 * File path decoded for the PictureActivityAdapter thumbnail; null shows the placeholder
	 * instead.
	 */
	private String image_pic;
	private String image_type;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getvPwd() {
		return vPwd;
	}

	public void setvPwd(String vPwd) {
		this.vPwd = vPwd;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * No range check here; values outside 0..12 show as offline in DeviceListAdapter.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getNetwork() {
		return network;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public int getArming() {
		return arming;
	}

	public void setArming(int arming) {
		this.arming = arming;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public int getLatestNum() {
		return latestNum;
	}

	public void setLatestNum(int latestNum) {
		this.latestNum = latestNum;
	}

	public String getRecord_pic() {
		return record_pic;
	}

	public void setRecord_pic(String record_pic) {
		this.record_pic = record_pic;
	}

	public void setAuthority(boolean authority) {
		this.authority = authority;
	}

	public void setImgTag(int imgTag) {
		this.imgTag = imgTag;
	}

	public int getSum_pic() {
		return sum_pic;
	}

	public String getImage_pic() {
		return image_pic;
	}

	public void setSum_pic(int sum_pic) {
		this.sum_pic = sum_pic;
	}

	public void setImage_pic(String image_pic) {
		this.image_pic = image_pic;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}
}
