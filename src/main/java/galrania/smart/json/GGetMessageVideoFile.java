/*
 * Names a message video file by UUID and num, which are written in; result is only read back.
 */
package galrania.smart.json;

public class GGetMessageVideoFile {
	
	private String UUID;
	private int num;
	private int result;

	public void setNum(int num) {
		this.num = num;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public int getResult() {
		return result;
	}
	
}
