/*
 * One alarmlog row as DBManager.getAlarmData reads it; every field except dayNewLog is fixed at
 * construction.
 */
package galrania.smart.bean;

public class AlarmLogBean {
	private String did;
	private int type;
	private String createtime;
	private String UUID;
	/**
	 * Filled from the user column, which insertAlarmLogToDB fills with its status argument.
	 */
	private String user;
	private int num;
	/**
	 * getAlarmData sets this true for every row it returns.
	 */
	private boolean dayNewLog;

	public AlarmLogBean(String did, int type, String createtime, String UUID, String user, int num) {
		this.did = did;
		this.type = type;
		this.createtime = createtime;
		this.UUID = UUID;
		this.user = user;
		this.num = num;
	}

	public String getDid() {
		return did;
	}

	public int getType() {
		return type;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUUID() {
		return UUID;
	}

	public String getUser() {
		return user;
	}

	public int getNum() {
		return num;
	}

	public boolean isDayNewLog() {
		return dayNewLog;
	}

	public void setDayNewLog(boolean dayNewLog) {
		this.dayNewLog = dayNewLog;
	}
}
