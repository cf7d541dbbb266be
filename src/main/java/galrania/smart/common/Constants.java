/*
 * Gathers shared values in one place: preference and extra key strings, int codes for device
 * commands, statuses and events, server settings and storage paths, with nested classes grouping
 * them by kind. Every member is static, and only getRaiseNumber keeps state: a private counter
 * that it raises by one per call under the class lock. Most groups reuse small numbers such as 0
 * to 4, so an int code only has meaning together with the group it was read from.
 */
package galrania.smart.common;

public class Constants {

	public static final int MJPEG_SUB_STREAM = 3;
	
	public static final String CMD_REPS_STATUS = "cmd_reps_status";
	/**
	 * These are relative paths below the GBELL directory named by SDCARD_PATH at the end of the
	 * class; they have no leading slash, so they resolve against whatever base directory they are
	 * joined to.
	 */
	public final static String IMAGE_PATH = "GBELL/image";
	public final static String VIDEO_PATH = "GBELL/video";
	public final static String VISITOR_PATH = "GBELL/visitor";
	public static final String DEFAULT_USER_NAME = "admin";
	public static final String DEFAULT_USER_PWD = "";
	public static final String STR_DEFAULT_PWD = "123456";
	/**
	 * The STR_ and similar names hold key strings, not values, and the key text does not always
	 * match the constant name, so stored data must be looked up through the constant.
	 */
	public static final String STR_DEVICE_NAME = "device_name";
	public static final String STR_DEVICE_ID = "device_id";
	public static final String STR_DEVICE_PWD = "device_pwd";
	public static final String STR_DEVICE_USER = "device_user";
	public static final String STR_DEVICE_IP = "device_ip";
	public static final String STR_DEVICE_OLD_ID = "device_old_id";
	public static final String STR_STREAM_TYPE = "stream_type";
	/**
	 * Here the name and the key differ: STR_FIRST holds "email_first" and STR_SENDER holds
	 * "email_sender", so searching stored data for the constant name finds nothing.
	 */
	public static final String STR_FIRST = "email_first";
	public static final String STR_SECOND = "email_second";
	public static final String STR_SENDER = "email_sender";
	public static final String STR_SENDER_PWD = "email_sender_pwd";
	public static final String DEVICE_OPTION = "device_option";
	public static final String INT_POSITION = "device_postion";
	public static final String DEV_CONN_MODE = "dev_conn_mode";
	public static final String DEV_SNAPSHOT = "dev_snapshot";
	public static final String TYPE = "type";
	
	public final static int DEVICE_TYPE_MJPEG = 1;
	
	/**
	 * 0xFFFF is 65535, the largest unsigned 16-bit value, far above every other int code in this
	 * class.
	 */
	public final static int INVALID_OPTION = 0xFFFF; 
	/**
	 * Several "unknown" or unset markers share -1: INITIALIZED, PPPP_STATUS_UNKNOWN,
	 * PPPP_DEV_TYPE_UNKNOWN and PPPP_MODE_UNKNOWN. A bare comparison with -1 cannot tell them
	 * apart.
	 */
	public final static int INITIALIZED = -1;
	public final static int DRAWABLE_RIGHT = 2;
	
	/**
	 * These activation states use 0 to 2, the same numbers as PPPP_STATUS_CONNECTING through
	 * PPPP_STATUS_ON_LINE, so the two groups must not share one switch.
	 */
	public final static int DEV_ACTIVED = 0;
	public final static int DEV_WIFI_STRING = 1;
	public final static int DEV_NOT_ACTIVE = 2;
	
	/**
	 * The call-event codes are not contiguous (3, 4, then 8), so a check must list each value
	 * instead of testing a range.
	 */
	public final static int OTHRT_USER_AGREE = 3;
	public final static int CALL_WAIT_TIMEOUT = 4;
	public final static int CALL_OVER = 8;
	
	/**
	 * The live-stream codes run from 20 to 61 with gaps: 24 is unused and audio jumps to 41 and
	 * 42. Unlocking has two separate codes, 23 and 61, and a handler has to test both.
	 */
	public final static int LIVESTREAM_VIDEO_START = 20;
	public final static int LIVESTREAM_VIDEO_STOP = 21;
	public final static int LIVESTREAM_CALL_AGREE = 22;
	public final static int LIVESTREAM_UNLOCK_1 = 23;
	public final static int LIVESTREAM_CALL_REFUSE = 25;
	public final static int LIVESTREAM_ALARM_DELAY = 26;
	public final static int LIVESTREAM_CALL_DELAY = 27;
	public final static int LIVESTREAM_AUDIO_START = 41;
	public final static int LIVESTREAM_AUDIO_STOP = 42;
	public final static int LIVESTREAM_UNLOCK_2 = 61;
	
	/**
	 * Status codes 0 to 12 are contiguous, so a lookup table indexed by status needs 13 entries.
	 * PPPP_STATUS_UNKNOWN (-1) must be checked before indexing.
	 */
	public final static int  PPPP_STATUS_CONNECTING = 0;//"Connecting..."
	public final static int  PPPP_STATUS_INITIALING = 1 ;//"Initialing..."
	public final static int  PPPP_STATUS_ON_LINE = 2 ;// "On line"
	public final static int  PPPP_STATUS_CONNECT_FAILED = 3;// "Failed to connect to the server"
	public final static int  PPPP_STATUS_DISCONNECT = 4 ;//"Disconnect"
	public final static int  PPPP_STATUS_INVALID_ID = 5 ;//"Invalid ID"
	public final static int  PPPP_STATUS_DEVICE_NOT_ON_LINE = 6 ;//"Device not on line"
	public final static int  PPPP_STATUS_CONNECT_TIMEOUT = 7 ;//"Connect timeout"
	public final static int  PPPP_STATUS_USER_NOT_EXIST = 8 ;	
	public final static int  PPPP_STATUS_USER_LOGIN = 9 ;	
	public final static int  PPPP_STATUS_PWD_CUO = 10 ;	
	public final static int  PPPP_STATUS_USER_PWD_DEFAULT = 11 ;	
	public final static int  PPPP_STATUS_CONNECTED = 12 ;
	public final static int	 PPPP_STATUS_UNKNOWN = -1;
	
	public static final String STR_PPPP_STATUS = "pppp_status";
	
	
	public final static int MAX_DEV_NUM = 5; //max device number
	public final static int PPPP_DEV_TYPE_UNKNOWN = -1;
	
	public final static int  PPPP_MODE_P2P_NORMAL =1;
	public final static int	 PPPP_MODE_UNKNOWN = -1;
	
	/**
	 * SERVER_PORT, SERVER_TIMEOUT and SERVER_IP together describe one server endpoint. The timeout
	 * is the int 7000, so it can be passed wherever a millisecond int is expected without
	 * conversion.
	 */
	public final static int SERVER_PORT = 8629;
	public final static int SERVER_TIMEOUT = 7 * 1000; //7seconds
	public final static String SERVER_IP = "203.0.113.10";
	
	//pppp message
	public final static int	PPPP_MSG_TYPE_PPPP_STATUS = 0x00;
	/**
	 * Together with the status type 0x00 on the line above, the message types run from 0x00 to
	 * 0x04 with no gaps.
	 */
	public final static int	PPPP_MSG_TYPE_PPPP_MODE = 0x01;
	public final static int	PPPP_MSG_TYPE_PPPP_NETWORK= 0x02;
	public final static int	PPPP_MSG_TYPE_PPPP_ARMING= 0x03;
	public final static int	PPPP_MSG_TYPE_PPPP_USERTYPE = 0x04;
	
	public static final String STR_DEVICE_USERTYPE = "device_usertype";
	public static final String STR_DEVICE_TYPE = "device_type";
	public static final String STR_DEVICE_DELTAG = "device_del";
	
	/**
	 * These int codes share the name ADD_DEVICE with the String Action.ADD_DEVICE. Code in other
	 * classes must qualify the name to get the one it means.
	 */
	public final static int ADD_DEVICE = 0x01;  //添加了一个设备 或 修改了一个设备
	public final static int EDIT_DEVICE = 0x02; //编辑了一个设备
	public final static int CHANGE_DEVICE_USER = 0x03; //改变了一个设备的账号，用户名，密码
	public final static int DEL_DEVICE = 0x04; //删除了一个设备
	
	/*record*/
	public final static int RECORD_PAGE_SIZE = 0x10;
	/**
	 * The sizes fit together: 1024 records make 64 pages of 16, and deleting 64 records clears 4
	 * pages' worth.
	 */
	public final static int RECORD_MAX_COUNT = 1024;//max
	public final static int RECORD_DELETE_COUNT = 64;
	
	/**
	 * The counter starts at 0 when the class loads, so the sequence starts again in each new
	 * process. Only getRaiseNumber changes it.
	 */
	private static int currentRaiseNumber = 0;

	/**
	 * Each call returns the next number of one sequence kept for the process: 1, 2, 3, ...
	 */
	public static synchronized int getRaiseNumber() {
		
		// The pre-increment returns the new value, so the first call yields 1, not 0. Because the
		// method is static synchronized, the read, add and write happen under the Constants class
		// lock, and two threads cannot get the same number. After 2147483647 calls the int wraps
		// to -2147483648.
		return ++currentRaiseNumber;
	}
	
	/**
	 * Command codes are declared out of numeric order (0x25 and 0x26 follow 0x29, and 0x0f follows
	 * 0x10). Across 0x00 to 0x41 each value is used once, and 0x0e, 0x2f and 0x30 are unused. A
	 * new code must be checked against the whole list for clashes.
	 */
	public static class CmdType{
		public static final int P2P_INFO = 0x00;    //连接信息
		public static final int CHECK_USER = 0x01;  //用户认证
		public static final int GET_BELL = 0x02;    //获取门铃信息
		public static final int SET_BELL = 0x03;
		public static final int GET_LOCK = 0x04;    //获取门锁信息
		public static final int SET_LOCK = 0x05;
		public static final int GET_ALARM = 0x06;   //获取警笛信息
		public static final int SET_ALARM = 0x07;
		public static final int GET_USER = 0x08;
		public static final int SET_USER = 0x09;
		public static final int GET_DATE = 0x0a;
		public static final int SET_DATE = 0x0b;
		public static final int REBOOT = 0x0c;
		public static final int RESET = 0x0d;
		
		public static final int DEVICE_UPDATE = 0x1c;
		public static final int MSG_DONTDISTURBING = 0x1d;
		public static final int TAKE_PIC = 0x1e;//远程拍照
		public static final int SEND_PUSH = 0x1f;//发送push
		public static final int CLOSE_PUSH = 0x20;//取消呼叫
		public static final int DEVICE_REPUBLISH = 0x21;//设备注销授权
		public static final int GET_SUBTOKEN = 0x22;//获取动态授权码 
		public static final int MSG_DISTURBING = 0x23;//注销监听 
		public static final int GET_DISTURBING = 0x24;//注销监听查询
		public static final int SET_PWD = 0x27;//修改族长密码
		public static final int GET_PWD = 0x28;//获取族长密码
		public static final int CHECK_PWD = 0x29;//族长密码认证
		public static final int ARMING = 0x25;//布防撤防
		public static final int GET_ARMING = 0x26;//获取布防状态 
		public static final int SET_VOICE = 0x2a;//设置门铃提示音
		public static final int GET_VOICE = 0x2b;
		/**
		 * GETNETWORK (0x2c) and GET_NETWORK (0x13) are two distinct codes with almost the same
		 * name, so the choice must be made by value.
		 */
		public static final int GETNETWORK = 0x2c;
		public static final int GET_VERSION = 0x2d;
		
		public static final int GET_STATE = 0x10;
		public static final int GET_IMAGE = 0x0f;
		public static final int GET_NETWORK = 0x13;// 获取网络信息
		public static final int SET_NETWORK = 0x14;// 设置网络信息
		public static final int GET_AP = 0x11;
		public static final int SET_AP = 0x12;
		public static final int GET_WIFI = 0x15;
		public static final int SET_WIFI = 0x16;
		public static final int WIFISCAN = 0x17;
		public static final int GET_WIFI_LIST = 0x18;
		public static final int SET_AV = 0x19;//设置音视频
		public static final int TRANSFER_MESSAGE = 0x1a;
		public static final int NOTIFY_MESSAGE = 0x1b;
		public static final int GET_PUSH_STATUS = 0x2e;//获取门铃推送状态
		
		
		public static final int MSG_FORMAT_SD = 0x34;//SD格式化
		public static final int MSG_GET_SD_RECORD_T = 0x35;//SD录像方式获取
		public static final int MSG_SET_SD_RECORD_T = 0x36;//SD录像方式设置
		
		public  static final int MSG_GET_EMAIL  = 0x31;  // 获取邮件信息
		public  static final int MSG_SET_EMAIL  = 0x32;  // 设置邮件信息
		public  static final int MSG_GET_SD = 0x33; // SD信息获取
		
		public  static final int MSG_GET_FTP  = 0x37;  // 获取FTP信息
		public  static final int MSG_SET_FTP  = 0x38;  // 设置FTP信息
		
		public  static final int MSG_GET_WECHAT  = 0x39; // 获取微信信息
		public  static final int MSG_SET_WECHAT  = 0x3a; // 设置微信信息
		
		public  static final int SET_PUSH_STATUS  = 0x3b;  // 设置推送信息
		
		public  static final int MSG_SEND_UTC  = 0x3c;  // 发送UTC时间至门铃
		
		//消息记录
		public  static final int MSG_GET_MESSAGE_COUNT  = 0x3d;
		public  static final int MSG_GET_MESSAGE_ITEM   = 0x3e;  //获取消息列表
		public  static final int MSG_GET_MESSAGE_IMAGE_THUMB   = 0x3f;//图片缩略图
	    public  static final int MSG_GET_MESSAGE_IMAGE   = 0x40;//图片
		public  static final int MSG_GET_MESSAGE_VIDEO = 0x41;//视频
	}
	
	/**
	 * Most action strings are APP_NAME plus a suffix, so NETWORK_WIFI becomes
	 * "gbell_network_wifi". APP_NAME must stay declared first, because static fields are
	 * initialized in text order and the later strings read it while being built.
	 */
	public static class Action
	{
		public static String APP_NAME = "gbell_";
		public static String DEVICE_STATUS_CHANGE = APP_NAME + "device_status_change";
		/**
		 * Unlike its neighbours, this value and the two ADD_DONE values below carry no APP_NAME
		 * prefix.
		 */
		public static String DEVICE_STATUS_MODE = "device_status_mode_change";
		public static final String ACTIVED_DEV_ADD_DONE = "actived_dev_add_done";
		public static final String NOT_ACTIVE_DEV_ADD_DONE = "not_active_dev_add_done";
		public final static String MOBILENETWORK_SLOW = APP_NAME + "network_slow";
		public final static String MOBILENETWORK_FAST = APP_NAME  + "network_fast";
		public final static String NETWORK_WIFI = APP_NAME  + "network_wifi";
		public final static String NETWORK_NO = APP_NAME  + "network_no";
		public final static String APP_EVENT_TRIGGER = APP_NAME  + "app_event_trigger";
		public final static String DEL_ADD_MODIFY_DEVICE = APP_NAME  + "del_add_modify_device";
		public final static String REFRESH_ALL_DEVICE = APP_NAME  + "refresh_all_device";
		public final static String REFRESH_ONE_DEVICE = APP_NAME  + "refresh_one_device";
		public final static String P2P_CHANNEL_STOP = APP_NAME  + "p2p_channel_stop";
		public final static String P2P_CHANNEL_INIT = APP_NAME  + "p2p_channel_init";
		public final static String APP_UI_EXIT = APP_NAME  + "app_ui_exit";
		public final static String APP_UI_START = APP_NAME  + "app_ui_start";
		public final static String APP_POWER_SAVE_MODE = APP_NAME  + "app_power_save_mode";
		public final static String SETTING_REBOOT_BACK = APP_NAME  + "setting_reboot_myback";
		public final static String STORE_PLAY_LAST_PIC = APP_NAME  + "store_play_last_pic";
		public final static String NETWORK_STATUS_CHANGE = APP_NAME  + "network_status_change";
		public final static String RECEIVED_PUSH_MSG = APP_NAME  + "received_push_msg";
		public static final String STATUS = APP_NAME  + "status";
		public static final String DEVICE_CONN_MODE = APP_NAME  + "device_conn_mode";
		public final static String DEVICE_SNAPSHOT_CHANGE = APP_NAME  + "device_snapshot_change";
		public static final String CMD_SESSION_REPS = APP_NAME  + "cmd_session_reps";
		public static final String REFRESH_UI = APP_NAME  + "refresh_ui";
		
		public static final String DEVICE_ADD_REFRESH_UI = APP_NAME  + "device_add_refresh_ui";
		public static final String DEVICE_DEL_REFRESH_UI = APP_NAME  + "device_del_refresh_ui";
		
		/**
		 * This value also takes the prefix, giving "gbell_object.ipcam.client.deviceinforeceiver".
		 */
		public static final String STR_DEVICE_INFO_RECEIVER = APP_NAME  + "object.ipcam.client.deviceinforeceiver";
		public static final String MAIN_KEY_MENU = APP_NAME  + "key_menu";
		public static final String MAIN_KEY_BACK = APP_NAME  + "key_back";
		
		public static final String BACK = APP_NAME  + "back";
		public static final String OTHER = APP_NAME  + "other";
		
		public static final String SHOWFIRSTPAGE = APP_NAME  + "showfirst";
		public static final String SEARCH_DID = APP_NAME  + "gogo_search_did";//搜索设备did信息
		public static final String WIFI_SETTING_RESULT = APP_NAME  + "wifi_setting_result";
		public static final String DOORBELL_ALERM_PUSH = APP_NAME  + "doorBellAlermPush";//推送消息
		public static final String ACTION_GET_STATE = APP_NAME  + "get_state";
		public static final String H264DECODE_SUCCESS = APP_NAME  + "h264decode_success";
		public static final String EXIT = APP_NAME  + "exit";
		public static final String ADD_DEVICE = APP_NAME  + "add_device";
		public static final String CLICK_PUSH = APP_NAME  + "cilck_push";
		
	}
	
	/**
	 * The video modes are the consecutive values 0x53, 0x54 and 0x55 (83 to 85).
	 */
	public static class VideoMode {
		public static final int QVGA = 0x53;
		public static final int VGA = 0x54;
		public static final int P720 = 0x55;
	}
	
	/**
	 * The two decoding choices are the values 0 and 1.
	 */
	public static class Video {
		public static final int HARDWARE_DECODE = 0;
		public static final int SOFTWARE_DECODE = 1;
	}
	
	/**
	 * This directory is the parent of the three media paths above: IMAGE_PATH equals SDCARD_PATH +
	 * "/image".
	 */
	public final static String SDCARD_PATH = "GBELL";
}
