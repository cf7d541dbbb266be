/*
 * Immutable record of a device id, a message UUID and an alarm type, all fixed by the constructor
 * and exposed by getters.
 */
package galrania.smart.json;

public class PushMessage {
	private String deviceId;
	private String msgUUID;
	private String alarmType;

	public PushMessage(String deviceId, String msgUUID, String alarmType) {
		this.deviceId = deviceId;
		this.msgUUID = msgUUID;
		this.alarmType = alarmType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMsgUUID() {
		return msgUUID;
	}

	public String getAlarmType() {
		return alarmType;
	}
}
