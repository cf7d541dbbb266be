/*
 * Holds an admin password string and a visitor password string, each with a getter and a setter.
 */
package galrania.smart.json;

/**
 * 获取密码
 */
public class GetPwd {

	private String adminPwd;
	private String visitorPwd;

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

	/**
	 * Prints both passwords quoted in plain text, and a null one appears as null.
	 */
	@Override
	public String toString() {
		return "GetPwd{" +
				"adminPwd='" + adminPwd + '\'' +
				", visitorPwd='" + visitorPwd + '\'' +
				'}';
	}
}
