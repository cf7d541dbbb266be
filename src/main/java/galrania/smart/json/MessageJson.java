/*
 * Holds the content of one message as a flat set of independent slots, one per kind of request or
 * reply, plus the integer result and type codes. No method reads one slot when another is set, so
 * any number of slots may be filled at once. Every unset object slot stays null, and result and
 * type default to 0. Each setter stores the given reference as is, the three lists included.
 * Several types fill two slots, one for getting and one for setting, so callers must use the
 * accessor pair that matches the slot they mean.
 */
package galrania.smart.json;

import java.util.List;

public class MessageJson {

	/**
	 * These six fields are named differently from their accessors, for example getEventCount
	 * behind getGGetMessageCount and sendUTC behind getGSetUTC. A mapper that works on field names
	 * and one that works on getter and setter names therefore see different property names, so
	 * rename either side with that in mind.
	 */
	private GGetMessageCount getEventCount;
	private GGetMessageItem getSomeEvent;
	private GGetMessageImageThumb getEventSnapT;
	private GGetMessageImage getEventSnapS;
	private GGetMessageVideoFile getRecordF;
	private GSetUTC sendUTC;

	private GPush getPush;

	private Version getVersion;

	private Update update;

	private Bell bell;

	private Lock lock;

	private Alarm alarm;

	/**
	 * The field name uses an underscore and its accessors are getCheck_user and setCheck_user;
	 * set_user, get_user and wifi_list follow the same pattern.
	 */
	private CheckUser check_user;

	private SetUser set_user;

	private Ap ap;

	private NetWork network;

	/**
	 * Declared as GetState but reached through getSession and setSession, so find its uses by
	 * field name rather than by type.
	 */
	private GetState session;

	private P2p p2p;

	private Av av;

	private Transfer transfer;

	private Wifi wifi;

	private Image image;

	private Control control;

	private Date date;

	private Info info;

	/**
	 * Each list setter stores the caller's own list, so adding to that list afterwards changes
	 * what the getter returns; an unset list is null, not empty.
	 */
	private List<GetUserItem> get_user;

	private List<WifiItem> wifi_list;

	private List<Log> log;

	/**
	 * Stays 0 when never set, which reads the same as an explicit 0.
	 */
	private int result;

	private int type;

	private Disturbing getDisturbing; // 获取免打扰

	private Arming getArming; // 获取主动推送

	/**
	 * Same Arming type as getArming but a separate slot. getArming() and setArming() reach this
	 * field, while the getArming field uses getGetArming() and setGetArming().
	 */
	private Arming arming;

	/**
	 * Shares the Disturbing type with getDisturbing; filling one slot leaves the other null.
	 */
	private Disturbing deviceDisturbing;

	private SendPush sendPush;

	private SetPwd setPwd;

	private GetPwd getPwd;

	private CheckPwd checkPwd;

	private GetVoice getVoice;

	private GetNetwork getNetwork;

	/**
	 * Second GPush slot next to getPush; getSetPush() returns this field and getGetPush() returns
	 * the other one.
	 */
	private GPush setPush;

	/**
	 * The email, SD record time, FTP and Wechat kinds each have a get slot here and a set slot
	 * further down of the same type, kept apart only by the msgGet and msgSet prefixes.
	 */
	private GEmail msgGetEmail;

	private GetSD msgGetSD;

	private SDRecordT msgGetSDRecordT; // 获取录像时间

	private FormatSD msgFormatSD;

	private GFTP msgGetFTP;

	private GWechat msgGetWechat;

	private ClosePush closePush;

	private SetVoice setVoice;

	private GEmail msgSetEmail;

	private SDRecordT msgSetSDRecordT; // 设置录像时间

	private GFTP msgSetFTP;

	private GWechat msgSetWechat;

	public GSetUTC getGSetUTC() {
		return sendUTC;
	}

	public void setGSetUTC(GSetUTC sendUTC) {
		this.sendUTC = sendUTC;
	}

	public GGetMessageCount getGGetMessageCount() {
		return getEventCount;
	}

	public void setGGetMessageCount(GGetMessageCount getEventCount) {
		this.getEventCount = getEventCount;
	}

	public GGetMessageItem getGGetMessageItem() {
		return getSomeEvent;
	}

	public void setGGetMessageItem(GGetMessageItem getSomeEvent) {
		this.getSomeEvent = getSomeEvent;
	}

	public GGetMessageImageThumb getGGetMessageImageThumb() {
		return getEventSnapT;
	}

	public void setGGetMessageImageThumb(GGetMessageImageThumb getEventSnapT) {
		this.getEventSnapT = getEventSnapT;
	}

	public GGetMessageImage getGGetMessageImage() {
		return getEventSnapS;
	}

	public void setGGetMessageImage(GGetMessageImage getEventSnapS) {
		this.getEventSnapS = getEventSnapS;
	}

	public GGetMessageVideoFile getGGetMessageVideoFile() {
		return getRecordF;
	}

	public void setGGetMessageVideoFile(GGetMessageVideoFile getRecordF) {
		this.getRecordF = getRecordF;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CheckUser getCheck_user() {
		return check_user;
	}

	public void setCheck_user(CheckUser check_user) {
		this.check_user = check_user;
	}

	public Bell getBell() {
		return bell;
	}

	public void setBell(Bell bell) {
		this.bell = bell;
	}

	public Lock getLock() {
		return lock;
	}

	public void setLock(Lock lock) {
		this.lock = lock;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public List<GetUserItem> getGet_user() {
		return get_user;
	}

	public void setGet_user(List<GetUserItem> get_user) {
		this.get_user = get_user;
	}

	public SetUser getSet_user() {
		return set_user;
	}

	public void setSet_user(SetUser set_user) {
		this.set_user = set_user;
	}

	public List<Log> getLog() {
		return log;
	}

	public void setLog(List<Log> log) {
		this.log = log;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public P2p getP2p() {
		return p2p;
	}

	public void setP2p(P2p p2p) {
		this.p2p = p2p;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public List<WifiItem> getWifi_list() {
		return wifi_list;
	}

	public void setWifi_list(List<WifiItem> wifi_list) {
		this.wifi_list = wifi_list;
	}

	public Ap getAp() {
		return ap;
	}

	public void setAp(Ap ap) {
		this.ap = ap;
	}

	/**
	 * Returns the NetWork-typed network field; the GetNetwork-typed slot is read through
	 * getGetNetwork instead.
	 */
	public NetWork getNetwork() {
		return network;
	}

	public void setNetwork(NetWork network) {
		this.network = network;
	}

	public GetState getSession() {
		return session;
	}

	public void setSession(GetState session) {
		this.session = session;
	}

	public Wifi getWifi() {
		return wifi;
	}

	public void setWifi(Wifi wifi) {
		this.wifi = wifi;
	}

	public Av getAv() {
		return av;
	}

	public void setAv(Av av) {
		this.av = av;
	}

	public Transfer getTransfer() {
		return transfer;
	}

	public void setTransfer(Transfer transfer) {
		this.transfer = transfer;
	}

	/**
	 * Returns the getDisturbing field; the deviceDisturbing slot of the same type has its own pair
	 * further down.
	 */
	public Disturbing getGetDisturbing() {
		return getDisturbing;
	}

	public void setGetDisturbing(Disturbing getDisturbing) {
		this.getDisturbing = getDisturbing;
	}

	public Arming getGetArming() {
		return getArming;
	}

	public void setGetArming(Arming getArming) {
		this.getArming = getArming;
	}

	/**
	 * Returns the arming field, not the field named getArming; use getGetArming for that one.
	 */
	public Arming getArming() {
		return arming;
	}

	public void setArming(Arming arming) {
		this.arming = arming;
	}

	public Disturbing getDeviceDisturbing() {
		return deviceDisturbing;
	}

	public void setDeviceDisturbing(Disturbing deviceDisturbing) {
		this.deviceDisturbing = deviceDisturbing;
	}

	public SendPush getSendPush() {
		return sendPush;
	}

	public void setSendPush(SendPush sendPush) {
		this.sendPush = sendPush;
	}

	public SetPwd getSetPwd() {
		return setPwd;
	}

	public void setSetPwd(SetPwd setPwd) {
		this.setPwd = setPwd;
	}

	public GetPwd getGetPwd() {
		return getPwd;
	}

	public void setGetPwd(GetPwd getPwd) {
		this.getPwd = getPwd;
	}

	public CheckPwd getCheckPwd() {
		return checkPwd;
	}

	public void setCheckPwd(CheckPwd checkPwd) {
		this.checkPwd = checkPwd;
	}

	public GetVoice getGetVoice() {
		return getVoice;
	}

	public void setGetVoice(GetVoice getVoice) {
		this.getVoice = getVoice;
	}

	public GetNetwork getGetNetwork() {
		return getNetwork;
	}

	public void setGetNetwork(GetNetwork getNetwork) {
		this.getNetwork = getNetwork;
	}

	public Update getUpdate() {
		return update;
	}

	public void setUpdate(Update update) {
		this.update = update;
	}

	public GPush getGetPush() {
		return getPush;
	}

	public void setGetPush(GPush getPush) {
		this.getPush = getPush;
	}

	/**
	 * The accessor adds a get prefix to the field name getVersion, which gives getGetVersion.
	 */
	public Version getGetVersion() {
		return getVersion;
	}

	public void setGetVersion(Version getVersion) {
		this.getVersion = getVersion;
	}

	public GEmail getMsgGetEmail() {
		return msgGetEmail;
	}

	public void setMsgGetEmail(GEmail msgGetEmail) {
		this.msgGetEmail = msgGetEmail;
	}

	public GetSD getMsgGetSD() {
		return msgGetSD;
	}

	public void setMsgGetSD(GetSD msgGetSD) {
		this.msgGetSD = msgGetSD;
	}

	public SDRecordT getMsgGetSDRecordT() {
		return msgGetSDRecordT;
	}

	public void setMsgGetSDRecordT(SDRecordT msgGetSDRecordT) {
		this.msgGetSDRecordT = msgGetSDRecordT;
	}

	public FormatSD getMsgFormatSD() {
		return msgFormatSD;
	}

	public void setMsgFormatSD(FormatSD msgFormatSD) {
		this.msgFormatSD = msgFormatSD;
	}

	public GFTP getMsgGetFTP() {
		return msgGetFTP;
	}

	public void setMsgGetFTP(GFTP msgGetFTP) {
		this.msgGetFTP = msgGetFTP;
	}

	public GWechat getMsgGetWechat() {
		return msgGetWechat;
	}

	public void setMsgGetWechat(GWechat msgGetWechat) {
		this.msgGetWechat = msgGetWechat;
	}

	public ClosePush getClosePush() {
		return closePush;
	}

	public void setClosePush(ClosePush closePush) {
		this.closePush = closePush;
	}

	public SetVoice getSetVoice() {
		return setVoice;
	}

	public void setSetVoice(SetVoice setVoice) {
		this.setVoice = setVoice;
	}

	public GEmail getMsgSetEmail() {
		return msgSetEmail;
	}

	public void setMsgSetEmail(GEmail msgSetEmail) {
		this.msgSetEmail = msgSetEmail;
	}

	public SDRecordT getMsgSetSDRecordT() {
		return msgSetSDRecordT;
	}

	public void setMsgSetSDRecordT(SDRecordT msgSetSDRecordT) {
		this.msgSetSDRecordT = msgSetSDRecordT;
	}

	public GFTP getMsgSetFTP() {
		return msgSetFTP;
	}

	public void setMsgSetFTP(GFTP msgSetFTP) {
		this.msgSetFTP = msgSetFTP;
	}

	public GWechat getMsgSetWechat() {
		return msgSetWechat;
	}

	public void setMsgSetWechat(GWechat msgSetWechat) {
		this.msgSetWechat = msgSetWechat;
	}

	public GPush getSetPush() {
		return setPush;
	}

	public void setSetPush(GPush setPush) {
		this.setPush = setPush;
	}

}
