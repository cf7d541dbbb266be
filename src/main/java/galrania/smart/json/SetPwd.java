/*
 * Holds an admin password string, a visitor password string and an integer result code, each with
 * a getter and a setter.
 */
package galrania.smart.json;

public class SetPwd {
	private String adminPwd;

	private String visitorPwd;

	/**
	 * Stays 0 when never set, which reads the same as an explicit 0.
	 */
	private int result;

	public String getAdminPwd() {
		return adminPwd;
	}

	public void setAdminPwd(String adminPwd) {
		this.adminPwd = adminPwd;
	}

	public String getVisitorPwd() {
		return visitorPwd;
	}

	public void setVisitorPwd(String visitorPwd) {
		this.visitorPwd = visitorPwd;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "SetPwd{" +
				"adminPwd='" + adminPwd + '\'' +
				", visitorPwd='" + visitorPwd + '\'' +
				", result=" + result +
				'}';
	}
}
