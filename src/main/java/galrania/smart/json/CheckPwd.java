/*
 * Carries a settable password and an int result that can only be read.
 */
package galrania.smart.json;

public class CheckPwd {
	private String password;
	private int result;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getResult() {
		return result;
	}
}
