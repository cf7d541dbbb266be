/*
 * Provisions a device onto the user's Wi-Fi network using the phone's own Wi-Fi. First it checks
 * the user's password by joining that network. It then scans for device hotspots, joins the chosen
 * one, searches for the device ID and connects to it. Last, it sends the stored SSID and key to
 * the device. Background threads, timeHandler and EventReceiver share the volatile flags and the
 * wifiBean credentials, and they report each step to uiHandler as message codes. The calls run in
 * order: testWifiPwd, then setdSSID, then broadcasts lead to sendConfig, and unregBroadCast ends
 * the flow.
 */
package galrania.smart.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.zalroRex.g827.MyFunction;
import com.qq.mid.R;

import galrania.smart.bean.Device;
import galrania.smart.bean.WifiBean;
import galrania.smart.common.Constants;
import galrania.smart.json.Wifi;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WifiConfig {
	
	private static final int DELL_STATUS_ONT_ONLINE = 1112;
	/**
	 * The public codes from 1022 to 1030 are the what values that uiHandler receives;
	 * SEARCHDWIfITIMEOUT is first posted to timeHandler and then forwarded.
	 */
	public static final int SEARCHDWIfITIMEOUT = 1030;
	private static final int SEARCH_DSSID_TIME = 1*60*1000;
	private static final int REFRESH_ONE_DEVICE = 1111;
	public static final int START_SEARCH_DWIFI = 1026;
	public static final int WIFI_PWD_CORRECT = 1024;
	public static final int ADD_CAM_SUCCEED = 1028;
	public static final int START_SEARCH_DID = 1027;
	public static final int WIFI_SETTING_SUCCESS = 1029;
	public static final int WIFI_PWD_ERROR = 1025;
	public static final int OPTION_SSID = 1023;
	public static final int OTHER = 1022;
	private static final int WIFICONNECTTIMEOUT = 1110;
	
	private Context context;
	private Handler uiHandler;
	private EventReceiver eventReceiver;
	
	//  设备连接状态
	private int status = 0;
	private int result = 0;
	//wifi相关
	private WifiSetting wifiAdmin;
	private WifiManager mWifiManager;
	private WifiSetting wifiSetting;
	private WifiBean wifiBean;
	private ArrayList<String> ssidList;
	private String userName = Constants.DEFAULT_USER_NAME;
	private String userPwd = Constants.DEFAULT_USER_PWD;
	private String dID;
	private String dSSID;
	
	/**
	 * These flags are volatile because the polling and config threads read them while timeHandler,
	 * close() and the receiver write them.
	 */
	private volatile boolean wifiConnectTimeOut = false;
	private volatile boolean wifiConnectSucceed = false;
	//标识wifi配置线程是否关闭
	private volatile boolean wifiConfigIsClose = false;
	
	private boolean scanDWifiTimeOut = true;
	/**
	 * Guards sendConfig so that SET_WIFI goes out only once until close() resets it.
	 */
	private boolean isConfigok = false;
	
	/**
	 * timeHandler is a field initializer that calls Handler() with no Looper, so it binds to the
	 * constructing thread's Looper; construct this on a thread that has one, such as the main
	 * thread.
	 */
	public WifiConfig(Context context, Handler uiHandler) {
		super();
		this.context = context;
		this.uiHandler = uiHandler;
		init();
	}

	//初始化
	private void init() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.SEARCH_DID);
		filter.addAction(Constants.Action.DEVICE_STATUS_CHANGE);
		filter.addAction(Constants.Action.NETWORK_WIFI);
		filter.addAction(Constants.Action.DEVICE_ADD_REFRESH_UI);

		eventReceiver = new EventReceiver();
		// The receiver stays registered from construction until unregBroadCast(); close() does not
		// unregister it.
		GogoAppInfo.lbm.registerReceiver(eventReceiver, filter);
		
		wifiAdmin = new WifiSetting(context);
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiSetting = new WifiSetting(context);
		wifiBean = new WifiBean();
	}
	
	/**
	 * Maps internal events to uiHandler messages. It is called from background threads as well as
	 * from the receiver.
	 */
	private void send2UI(int event){
		switch (event) {
		case DELL_STATUS_ONT_ONLINE:
			// 2: 设备在线
			if (status != Constants.PPPP_STATUS_ON_LINE) {
				Message msg = Message.obtain();
				msg.what = DELL_STATUS_ONT_ONLINE;
				msg.obj = status;
				uiHandler.sendMessage(msg);
			}
			break;
		case Constants.PPPP_STATUS_USER_LOGIN:
			uiHandler.sendEmptyMessage(Constants.PPPP_STATUS_USER_LOGIN);
			break;
		case Constants.PPPP_STATUS_PWD_CUO:
			uiHandler.sendEmptyMessage(Constants.PPPP_STATUS_PWD_CUO);
			break;
		case OTHER:
			uiHandler.sendEmptyMessage(OTHER);
			break;
		case WIFI_PWD_CORRECT:
			uiHandler.sendEmptyMessage(WIFI_PWD_CORRECT);
			// A correct password starts the hotspot scan at once, and the recursive call tells the
			// UI that scanning has begun.
			new Thread(new SearchDWifi()).start();
			send2UI(START_SEARCH_DWIFI);
			break;
		case WIFI_PWD_ERROR:
			uiHandler.sendEmptyMessage(WIFI_PWD_ERROR);
			break;
		case START_SEARCH_DWIFI:
			uiHandler.sendEmptyMessage(START_SEARCH_DWIFI);
			break;
		case START_SEARCH_DID:
			uiHandler.sendEmptyMessage(START_SEARCH_DID);
			break;
		case ADD_CAM_SUCCEED:
			uiHandler.sendEmptyMessage(ADD_CAM_SUCCEED);
			break;
		case WIFI_SETTING_SUCCESS:
			// Success reaches the UI 3 s after the SET_WIFI command returns.
			uiHandler.sendEmptyMessageDelayed(WIFI_SETTING_SUCCESS, 3000);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Drops the existing connection to a known device and opens a new one.
	 */
	private void refeshOneDevice(String did) {
		MyFunction.Log("P2PDisConnect/Connect did = " + did);
		// 重新连接
		Command.P2PDisConnect(did);
		Command.P2PConnect(did);
	}

	/**
	 * Disconnects first so that adding the network moves the phone onto the given SSID.
	 */
	public void switchOldWifi(String wifiName, String wifiPSD) {
		mWifiManager.disconnect();
		wifiSetting.addNetwork(wifiSetting.CreateWifiInfo(wifiName, wifiPSD, 3));
	}
	
	/**
	 * Resets the session. Setting wifiConnectTimeOut ends the password polling loop, and
	 * wifiConfigIsClose stops a pending sendConfig thread. Messages already queued on timeHandler
	 * or uiHandler are not removed.
	 */
	public void close(){
		status = 0;
		result = 0;
		dSSID = null;
		dID = null;
		wifiConnectTimeOut = true;
		wifiConnectSucceed = false;
		scanDWifiTimeOut = true;
		wifiConfigIsClose = true;
		isConfigok = false;
	}

	public void unregBroadCast(){
		GogoAppInfo.lbm.unregisterReceiver(eventReceiver);
		// Only a password that passed testWifiPwd sets wpa_psk. In that case the phone rejoins
		// that network after 5 s on a separate thread, leaving the device hotspot.
		if (wifiBean.getWpa_psk() != null && !wifiBean.getWpa_psk().equals("")) {
			new Thread() {
				public void run() {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					switchOldWifi(wifiBean.getSsid(), wifiBean.getWpa_psk());
				};
			}.start();
		}
	}

	// 输入WIFI密码
	public void testWifiPwd(final String outWiFiSSID, final String wiFiPSD) {
		// Clears the flags left by an earlier try or by close() so that the new polling loop can
		// run.
		wifiConnectSucceed = false;
		wifiConnectTimeOut = false;
		wifiConfigIsClose = false;
		// A timeout still pending from an earlier try would end this one early.
		timeHandler.removeMessages(WIFICONNECTTIMEOUT);
		// If no connected state is seen within 10 s, timeHandler reports WIFI_PWD_ERROR and stops
		// the loop.
		timeHandler.sendEmptyMessageDelayed(WIFICONNECTTIMEOUT, 10000);
		mWifiManager.disconnect();
		wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(outWiFiSSID, wiFiPSD, 3));
		new Thread() {
			public void run() {
				// The loop stops on the first connected check, whether the SSID matched or not, so
				// each call reports at most once. It also stops when the 10 s timeout fires or
				// when close() runs, even during its sleep.
				while (!wifiConnectTimeOut && !wifiConnectSucceed && !wifiConfigIsClose) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (wifiConnectTimeOut || wifiConfigIsClose)
						break;
					if (WifiSetting.isWifiConnected(context)) {
						String currSSID = wifiSetting.getCurrentWifiInfo(context).getSSID();
						if (currSSID != null) {
							// WifiInfo.getSSID() returns the name in quotes, so "\"Home\"" becomes
							// Home before it is compared.
							currSSID = currSSID .replace("\"", "");
						}
						int currIp = wifiSetting.getCurrentWifiInfo(context).getIpAddress();
						// An IP of 0 means no address yet, so a connection without DHCP counts as
						// a failure.
						if (currSSID != null && currSSID.equals(outWiFiSSID) && currIp !=0) {
							send2UI(WIFI_PWD_CORRECT);
							// The stored credentials are used later by sendConfig and
							// unregBroadCast.
							wifiBean.setSsid(outWiFiSSID);
							wifiBean.setWpa_psk(wiFiPSD);
						}else {
							send2UI(WIFI_PWD_ERROR);
						}
						wifiConnectSucceed = true;
					}
				}
			};
		}.start();
	}

	/**
	 * Starts a hotspot scan without a password test, for example to scan again after a timeout.
	 */
	public void startScanDWifi() {
		new Thread(new SearchDWifi()).start();
	}

	/**
	 * The NETWORK_WIFI broadcast compares the current SSID against this field. An empty or null
	 * name is stored but does not trigger a join.
	 */
	public void setdSSID(String dSSID) {
		this.dSSID = dSSID;
		if (dSSID != null && !dSSID.equals("")) {
			mWifiManager.disconnect();
			wifiSetting.addNetwork(wifiSetting.CreateWifiInfo(dSSID, "123456789", 3));
		}
	}

	/**
	 * Runs two rounds, each of a 10 s sleep and then a scan, so the result arrives after about 20
	 * s. Each scan replaces ssidList, so only the second scan counts. An empty list goes through
	 * timeHandler as a timeout; otherwise the UI gets OPTION_SSID with the list as msg.obj.
	 */
	private class SearchDWifi implements Runnable {

		@Override
		public void run() {
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				scanDSSid();
			}
			if ((ssidList == null) || (ssidList.size() == 0)) {
				timeHandler.sendEmptyMessage(SEARCHDWIfITIMEOUT);
			}else {
				Message msg = uiHandler.obtainMessage();
				msg.what= OPTION_SSID;
				msg.obj = ssidList;
				uiHandler.sendMessage(msg);
			}
		}
	}

	private void scanDSSid() {
		// Builds a new list on each scan and drops duplicate SSIDs from the scan result.
		ssidList = new ArrayList<String>();
		for (String ssid : wifiSetting.getScanSSIDsResult()) {
			if (checkDssid(ssid) && !ssidList.contains(ssid)) {
				ssidList.add(ssid);
			}
		}
	}

	private boolean checkDssid(String ssid) {
		boolean rst = false;
		if (ssid != null) {
			// The prefix checks are case-sensitive and the length checks are strict. "GBELL" alone
			// and "TOP" alone fail, while "GBELL1" and "TOPX" pass.
			rst = (ssid.length() > 5 && ssid.substring(0, 5).equals("GBELL")) ||
				  (ssid.length() > 3 && ssid.substring(0, 3).equals("TOP"));
		}
		return rst;
	}

	private class EventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.Action.SEARCH_DID.equals(action)) {
				dID = intent.getStringExtra(Constants.STR_DEVICE_ID);
				//去掉短线
				dID = dID.replace("-", "");
				MyFunction.Log("SEARCH_DVE_STOP");
				// 8: 停止搜索
				Command.searchDev(Command.SEARCH_DVE_STOP);
				
				//已有设备则刷新，否则添加设备
				if (SystemValue.getDevice(dID) != null) {
					// A device that is already known is reconnected; an unknown one goes out as an
					// add request.
					refeshOneDevice(dID);
				}else {
					sendAddCamBroadcaset(dID);
				}
			} else if (Constants.Action.DEVICE_STATUS_CHANGE.equals(action)) {
				String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
				// Status changes for any device other than the current one are ignored.
				if (did == null || !did.equals(dID)) {
					return;
				}
				status = intent.getIntExtra(Constants.STR_PPPP_STATUS, Constants.PPPP_STATUS_UNKNOWN);
				if (status == Constants.PPPP_STATUS_ON_LINE) {
					// Waits 800 ms after the device comes online, then sends the Wi-Fi config
					// unless close() has run in the meantime.
					new Thread() {
						public void run() {
							try {
								sleep(800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!wifiConfigIsClose) {
								sendConfig();
							}
						};
					}.start();
					
				} else if (status == Constants.PPPP_STATUS_PWD_CUO) {
					send2UI(Constants.PPPP_STATUS_PWD_CUO);
				}  else if (status == Constants.PPPP_STATUS_INVALID_ID
						|| status == Constants.PPPP_STATUS_CONNECT_FAILED
						|| status == Constants.PPPP_STATUS_DISCONNECT
						|| status == Constants.PPPP_STATUS_DEVICE_NOT_ON_LINE
						|| status == Constants.PPPP_STATUS_CONNECT_TIMEOUT) {
					send2UI(OTHER);
				}else if (status == Constants.PPPP_STATUS_USER_LOGIN) {
					send2UI(Constants.PPPP_STATUS_USER_LOGIN);
				}
				
			} else if (Constants.Action.NETWORK_WIFI.equals(action)) {
				String currSSID = wifiSetting.getCurrentWifiInfo(
						context).getSSID();
				if (currSSID != null) {
					currSSID = currSSID .replace("\"", "");
				}
					// Device search starts only once the phone is on the hotspot picked in
					// setdSSID; a null dSSID never matches.
					if (currSSID != null && currSSID.equals(dSSID)) {
						send2UI(START_SEARCH_DID);
						MyFunction.Log("SEARCH_DVE_START");
						// 7: 开始搜索
						Command.searchDev(Command.SEARCH_DVE_START);
					}
			}else if (Constants.Action.DEVICE_ADD_REFRESH_UI.equals(action)) {
				String did = intent
						.getStringExtra(Constants.STR_DEVICE_ID);
				if (did == null || !did.equals(dID)) {
					return;
				}
				// Confirms to the UI that the device added through sendAddCamBroadcaset has
				// appeared.
				send2UI(ADD_CAM_SUCCEED);
			}
		}
		
	}

	private Handler timeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WIFICONNECTTIMEOUT:
				// Reports an error only if the polling loop hasn't already reported. The flag is
				// set either way, so the loop exits.
				if (!wifiConnectTimeOut && !wifiConnectSucceed) {
					send2UI(WIFI_PWD_ERROR);
				}
				wifiConnectTimeOut = true;
				break;
			case SEARCHDWIfITIMEOUT:
				// scanDWifiTimeOut starts true and close() sets it true again, so the timeout is
				// forwarded to uiHandler.
				if (scanDWifiTimeOut) {
					uiHandler.sendEmptyMessage(SEARCHDWIfITIMEOUT);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends ADD_DEVICE for an ID not yet in SystemValue. Otherwise it sends EDIT_DEVICE with the
	 * same ID as both old and new, keeping the current name. Null credentials fall back to the
	 * defaults.
	 */
	private void sendAddCamBroadcaset(String did) {
		did = did.replace("-", "");
		if (userName == null) {
			userName = Constants.DEFAULT_USER_NAME;
		}
		if (userPwd == null) {
			userPwd = Constants.DEFAULT_USER_PWD;
		} 
			
		Intent in = new Intent();
		String did_name;
		if (SystemValue.getDevice(did) == null) {
			did_name = defaultDerName();
			in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
			// 1: 添加设备
			in.putExtra(Constants.DEVICE_OPTION, Constants.ADD_DEVICE);
			in.putExtra(Constants.STR_DEVICE_NAME, did_name);
			in.putExtra(Constants.STR_DEVICE_ID, did);
			in.putExtra(Constants.STR_DEVICE_USER, userName);
			in.putExtra(Constants.STR_DEVICE_PWD, userPwd);
			GogoAppInfo.lbm.sendBroadcast(in);
		} else {
			did_name = SystemValue.getDevice(did).getName();
			in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
			// 2: 修改设备
			in.putExtra(Constants.DEVICE_OPTION, Constants.EDIT_DEVICE);
			in.putExtra(Constants.STR_DEVICE_NAME, did_name);
			in.putExtra(Constants.STR_DEVICE_ID, did);
			in.putExtra(Constants.STR_DEVICE_OLD_ID, did);
			in.putExtra(Constants.STR_DEVICE_USER, userName);
			in.putExtra(Constants.STR_DEVICE_PWD, userPwd);
			GogoAppInfo.lbm.sendBroadcast(in);
		}
	}

	/**
	 * Picks the first free name from app_name+1 to app_name+10. For example, with devices X1 and
	 * X3 it returns X2. Only names exactly one character longer than app_name are checked, so X10
	 * is never taken out; with X1 to X9 all in use, the result is X10.
	 */
	private String defaultDerName() {
		String name = null;
		if (SystemValue.devList.size() == 0) {
			name = context.getResources().getString(R.string.app_name) + "1";
		}else {
			String app_Name = context.getResources().getString(R.string.app_name);
			ArrayList<String> nameTemp = new ArrayList<String>();
			for (int i = 1; i <= 10; i++) {
				nameTemp.add(app_Name + i);
			}
			for (Device cam : SystemValue.devList) {
				String camName = cam.getName();
				if (camName.length() == app_Name.length() + 1
						&& camName.substring(0, app_Name.length()).equals(
								app_Name)) {
					for (int i = 1; i <= 10; i++) {
						String camNameTemp = app_Name + i;
						if (camName.equals(camNameTemp)) {
							nameTemp.remove(camName);
						}
					}
				}
			}
			name = nameTemp.get(0);
		}
		return name;
	}

	private void sendConfig() {
		wifiBean.setDid(dID);
		// Skips the send when any of SSID, key or ID is null or empty. It also skips when the SSID
		// is "<unknown ssid>", which Android reports when the name is unavailable.
		if ("<unknown ssid>".equals(wifiBean.getSsid())
				|| "".equals(wifiBean.getSsid()) || wifiBean.getSsid() == null
				|| wifiBean.getWpa_psk() == null
				|| "".equals(wifiBean.getWpa_psk())
				|| wifiBean.getDid() == null
				|| "".equals(wifiBean.getDid())) {
			return;
		}
		String ssid = wifiBean.getSsid();
		String key = wifiBean.getWpa_psk();
		
		try {
			ssid = new String(ssid.getBytes("UTF-8"));
			key = new String(key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (!isConfigok) {
			// The flag is set before the send, so a thrown exception still blocks any retry until
			// close().
			isConfigok = true;
			try {
				Wifi wifi = new Wifi();
				wifi.setSsid(ssid);
				wifi.setKey(key);
				// 22: 设置设备WIFI
				Command.transferMessage(context, dID, Constants.CmdType.SET_WIFI, wifi);
				send2UI(WIFI_SETTING_SUCCESS);
			} catch (Exception e) {
			}
		}
	}
	
	//输入 PWD
	public void setUserPwd(String pwd){
		// Stores the device password and sends a new add or edit request for the current dID, so
		// SEARCH_DID must already have set dID.
		this.userPwd = pwd;
		sendAddCamBroadcaset(dID);
	}

}
