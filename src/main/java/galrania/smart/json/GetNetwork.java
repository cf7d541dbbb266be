/*
 * Holds one network status value, which can only be read; nothing in the class assigns it.
 */
package galrania.smart.json;

/**
 * 设备网络连接状态
 */
public class GetNetwork {

	private int status;

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "GetNetwork{" +
				"status=" + status +
				'}';
	}
}
