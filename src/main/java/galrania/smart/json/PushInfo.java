/*
 * Pairs a device identifier string with an integer PushOS code.
 */
package galrania.smart.json;

public class PushInfo {
	private String deviceId;

	private int PushOS;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPushOS() {
		return PushOS;
	}

	/**
	 * The field starts with a capital P, so the lowercase parameter does not shadow it.
	 */
	public void setPushOS(int pushOS) {
		PushOS = pushOS;
	}

	@Override
	public String toString() {
		return "PushInfo{" +
				"deviceId='" + deviceId + '\'' +
				", PushOS=" + PushOS +
				'}';
	}
}
