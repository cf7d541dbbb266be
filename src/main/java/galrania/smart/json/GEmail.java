/*
 * Email notification settings: an on-off value, a sender address and password, two recipient
 * addresses and a read-only result. The sender accessors use capitalized Get and Set names, unlike
 * the other accessors.
 */
package galrania.smart.json;

public class GEmail {

	private int onOff;
	private String senderEmailAdd;
	private String senderEmailPwd;
	private String firstEmail;
	private String twoEmail;
	private int result;

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public String GetSenderEmailAdd() {
		return senderEmailAdd;
	}

	public void SetSenderEmailAdd(String senderEmailAdd) {
		this.senderEmailAdd = senderEmailAdd;
	}

	public String GetSenderEmailPwd() {
		return senderEmailPwd;
	}

	public void SetSenderEmailPwd(String senderEmailPwd) {
		this.senderEmailPwd = senderEmailPwd;
	}

	public String getFirstEmail() {
		return firstEmail;
	}

	public void setFirstEmail(String firstEmail) {
		this.firstEmail = firstEmail;
	}

	public String getTwoEmail() {
		return twoEmail;
	}

	public void setTwoEmail(String twoEmail) {
		this.twoEmail = twoEmail;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Leaves out the sender address and password, so the printed text never includes them.
	 */
	@Override
	public String toString() {
		return "GEmail{" +
				"onOff=" + onOff +
				", firstEmail='" + firstEmail + '\'' +
				", twoEmail='" + twoEmail + '\'' +
				", result=" + result +
				'}';
	}
}
