/*
 * Process-wide static state read and written across the app: the device lists, the push and phone
 * identifiers that GogoAppInfo fills in, the default door bell credentials and several flags. The
 * lookup helpers find a device by checking whether the given did ends with a stored did.
 */
package galrania.smart.system;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;

import java.util.ArrayList;

public class SystemValue {
	// 设备列表
	public static ArrayList<Device> devList = new ArrayList<Device>();
	public static ArrayList<Device> delTagDevList = new ArrayList<Device>();

	public static String phoneId = "";
	public static String aliPushId = "";
	public static String xgPushId = "";
	/**
	 * Stays 1 until GogoAppInfo.onCreate sets it from Phone.getPhoneLanguage.
	 */
	public static int phoneLanguage = 1;

	public static int checkSDStatu = 0;
	
	public static boolean ISRUN = false;
	public static int ISPLAY = 0;

	/**
	 * Both start from the Constants defaults.
	 */
	public static String doorBellAdmin = Constants.DEFAULT_USER_NAME;
	public static String doorBellPass = Constants.DEFAULT_USER_PWD;

	public static int WifiSetting = 0;

	public static boolean isStartRun = false;
	
	public static boolean isPushing = false;  //收到推送未处理
	
	//导入到日志到sd卡mainActivity或者listeningActivity
	public static boolean logToMain = false;
	//数据库是否已经关闭
	public static boolean sqliteIsClose = false;

	/**
	 * 根据did从设备列表中获取设备
	 */
	public static Device getDevice(String did) {
		if (did != null) {
			for (int i = 0; i < devList.size(); i++) {
				// Suffix match: a did of "X1234" matches a stored did "1234"; the first match in
				// list order is returned, so the order of the list decides between overlapping
				// dids.
				if (did.endsWith(devList.get(i).getDid())) {
					// 找到相应的did，立即return device
					return devList.get(i);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Same suffix search as getDevice, run over delTagDevList instead of devList.
	 */
	public static Device getDelDevice(String did) {
		if (did != null) {
			for (int i = 0; i < delTagDevList.size(); i++) {
				if (did.endsWith(delTagDevList.get(i).getDid())) {
					// 找到相应的did，立即return device
					return delTagDevList.get(i);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 更新设备列表中对应设备的访客密码
	 */
	public static void upVisitorPwd(String did, String vPwd) {
		if (did != null) {
			for (int i = 0; i < devList.size(); i++) {
				// Unlike getDevice, this keeps looping, so every entry whose did is a suffix of
				// the given one gets the new password; a null did changes nothing.
				if (did.endsWith(devList.get(i).getDid())) {
					// 找到相应的did，更新访客密码
					Device device = devList.get(i);
					device.setvPwd(vPwd);
					devList.set(i, device);
				}
			}
		}
	}
}
