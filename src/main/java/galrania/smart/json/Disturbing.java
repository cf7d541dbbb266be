/*
 * Per-device do-not-disturb switches: a device id with separate on-off values for calls and for
 * alarms. Each field has a getter and a setter, and toString prints all three.
 */
package galrania.smart.json;

public class Disturbing {

	private String deviceId;
	private int callOnoff;
	private int alarmOnoff;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getCallOnoff() {
		return callOnoff;
	}

	public void setCallOnoff(int callOnoff) {
		this.callOnoff = callOnoff;
	}

	public int getAlarmOnoff() {
		return alarmOnoff;
	}

	public void setAlarmOnoff(int alarmOnoff) {
		this.alarmOnoff = alarmOnoff;
	}

	@Override
	public String toString() {
		return "Disturbing{" +
				"deviceId='" + deviceId + '\'' +
				", callOnoff=" + callOnoff +
				", alarmOnoff=" + alarmOnoff +
				'}';
	}
}
