/*
 * Keeps an in-memory device list (SystemValue.devList) in step with the camera database and drives
 * one P2P channel per device from a dedicated looper thread. Local broadcasts from the UI change
 * the list first, write the database on short-lived threads, and queue connect or disconnect work
 * to that thread's handler. Native callbacks are either passed straight to whichever listener was
 * registered through the static Register methods, or posted to PPPPMsgHandler, which updates
 * device fields and rebroadcasts only real changes. A connected status starts a chain of requests:
 * password check and time sync, then network, arming and visitor-password queries. Deleting a
 * device takes two phases: it is marked in the database, and the row is removed only once the
 * device confirms that push is unbound.
 */
package galrania.smart.system;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zalroRex.g827.ListeningMiniActivity;
import com.zalroRex.g827.MyFunction;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IAVMsg;
import galrania.smart.itf.IAudio;
import galrania.smart.itf.IIMage;
import galrania.smart.itf.IMessage;
import galrania.smart.itf.IP2pConnect;
import galrania.smart.itf.ISearchDevice;
import galrania.smart.itf.IVideo;
import galrania.smart.json.CheckPwd;
import galrania.smart.json.ClosePush;
import galrania.smart.json.GSetUTC;
import galrania.smart.json.GetState;
import galrania.smart.json.Info;
import galrania.smart.json.MessageJson;
import galrania.smart.json.PushInfo;
import galrania.smart.json.SendPush;
import galrania.smart.nativecaller.Command;
import galrania.smart.utils.GoJsonManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class GogoCoreService extends Service {
	/**
	 * Event codes for sendMsgToUiLayer; each one selects the broadcast action that goes out to the
	 * UI.
	 */
	public static final int EVENT_DEV_STAUTS = 1;
	public static final int EVENT_DEV_SNAPSHOT = 2;
	public static final int EVENT_P2P_MODE = 3;
	public static final int EVENT_REPS_SESSION = 4;
	public static final int EVENT_ACTION_EDIT_OK = 5;
	public static final int EVENT_ACTION_ADD_OK = 6;
	public static final int EVENT_ACTION_DEL_OK = 7;
	public static final int EVENT_SEARCH_DID = 8;
	public static final int EVENT_WIFISETTING_RESULT = 9;
	public static final int EVENT_GET_STATE = 10;
	/**
	 * Private codes handled by PPPPMsgHandler: EVENT_SNAPSHOT and the three values after it. They
	 * share that handler's switch with the Constants.PPPP_MSG_TYPE_* codes, so the values must
	 * stay distinct from those.
	 */
	private static final int EVENT_SNAPSHOT = 96168;
	private static final int EVENT_ACTION_OK = EVENT_SNAPSHOT + 1;
	private static final int EVENT_ACTION_ADD_DEV = EVENT_SNAPSHOT + 2;
	private static final int EVENT_ACTION_DEL_DEV = EVENT_SNAPSHOT + 3;
	/**
	 * Bundle keys. STR_DID is written and read by both the looper handler and PPPPMsgHandler.
	 */
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";

	/**
	 * One static slot per listener kind. Each Register call replaces the previous listener, and
	 * each callback checks its slot for null before use, so an empty slot just drops that
	 * callback.
	 */
	private static IAudio iAudio;
	private static IIMage iImage;
	private static IMessage iMessage;
	private static ISearchDevice iSearch;
	private static IVideo iVideo;
	private static IP2pConnect iP2pConnect;
	private static IAVMsg iAVMsg;

	/**
	 * The "BellType" preferences, keyed by did, hold the bell type from each GET_BELL reply.
	 */
	private SharedPreferences sp_bellType;
	private eventReceiver event_receiver;
	/**
	 * The last caller wins. RegisterSearch(null) empties the slot, because this listener kind has
	 * no unregister method.
	 */
	public static void RegisterSearch(ISearchDevice search) {
		iSearch = search;
	}

	public static void RegisterAudio(IAudio audio) {
		iAudio = audio;
	}

	public static void RegisterVideo(IVideo video) {
		iVideo = video;
	}

	public static void RegisterImage(IIMage image) {
		iImage = image;
	}

	public static void RegisterMessage(IMessage message) {
		iMessage = message;
	}

	/**
	 * Clears the message callback only while it is still the given one, so a screen that closes
	 * after the screen below has registered again leaves that registration.
	 */
	public static void UnRegisterMessage(IMessage message) {
		if (iMessage == message)
			iMessage = null;
	}

	/**
	 * Same last-wins rule as the other Register methods. Passing null clears the slot.
	 */
	public static void RegisterP2pConnect(IP2pConnect p2pConnect) {
		iP2pConnect = p2pConnect;
	}

	public static void RegisterAVMsg(IAVMsg avMsg) {
		iAVMsg = avMsg;
	}

	private networkEventReceiver event_network;
	private MyPushReceiver push_Receiver;
	/**
	 * Overwritten by intentToStart with the timestamp of every notification it handles, including
	 * types that open no screen.
	 */
	private String timestamp;

	public GogoCoreService() {
	}

	/*********************************************************** 线程处理消息定义区 ***************************************************************************************************/
	private Handler handler;
	/**
	 * Message codes for the looper thread's handler. P2P_CONN_SCAN_UNINIT is never sent; it is
	 * passed internally when P2P_CONN_SCAN_DESTORY is handled.
	 */
	private final int P2P_CONN_SCAN_INIT = 96161;
	private final int P2P_CONN_REFRESH_ALL = 96162;
	private final int P2P_CONN_REFRESH_ONE = 96163;
	private final int P2P_CONN_STOP_ONE = 96164;
	private final int P2P_CONN_STOP_ALL = 96165;
	private final int P2P_CONN_SCAN_DESTORY = 96166;
	private final int P2P_CONN_SCAN_UNINIT = P2P_CONN_SCAN_DESTORY + 1;
	/**
	 * Flags for p2pConnHandleAll and p2pConnHandleOne: 0 disconnects only, 1 disconnects and then
	 * connects again.
	 */
	private final int P2P_CONN_STOP = 0;
	private final int P2P_CONN_REFRESH = 1;
	/**
	 * Values stored in dev_list_init_status.
	 */
	private final int DEV_LIST_INIT_FAIL = 0;
	private final int DEV_LIST_INIT_SUCCESE = 1;

	/**
	 * Static, so it outlives a service instance. It is set to 1 after the database is loaded and
	 * reset to 0 in onDestroy, so onStartCommand and APP_UI_START reload the list only after a
	 * destroy.
	 */
	private static int dev_list_init_status = 0;
	/**
	 * Returns 0 before the list is loaded or after onDestroy, and 1 once it has been loaded.
	 */
	public static int checkDevDataModelStatus() {
		return dev_list_init_status;
	}
	/*********************************************************** 内存数据库操作定义区 ***************************************************************************************************/
	private final int GET_NAME_BY_DID = 1;
	/**
	 * Selectors for getPropertyByDid: 1 picks the name, 2 the user, 3 the password.
	 */
	private final int GET_USER_BY_DID = 2;
	private final int GET_PWD_BY_DID = 3;
	/**
	 * Obtained lazily in several methods. The thread that onDestroy starts closes it and sets it
	 * to null once the looper thread has finished.
	 */
	private DataBaseHelper helper = null;

	/*********************************************************** Main Code Start ***************************************************************************************************/
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; binding returns no interface.
		return null;
	}

	/**
	 * The looper thread that runs every P2P connect and disconnect, one message at a time.
	 */
	private LooperP2pThread p2pConnThread = null;
	/**
	 * True from the start of LooperP2pThread.run until P2P_CONN_SCAN_DESTORY is handled.
	 * onDestroy's closing thread polls it before it closes the database.
	 */
	private boolean mLooperThreadStatus = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (helper == null) {
			helper = DataBaseHelper.getInstance(this);
		}
		// The handler field is assigned later, on the new thread. Whether it exists at the check
		// further down depends on thread scheduling.
		p2pConnThread = new LooperP2pThread();
		p2pConnThread.start();
		// The device list is filled before any receiver is registered, so broadcasts never see a
		// half-loaded list.
		initDevListByReadDb(this);
		sp_bellType = getSharedPreferences("BellType", Context.MODE_PRIVATE);
		dev_list_init_status = DEV_LIST_INIT_SUCCESE;
		event_receiver = new eventReceiver();

		/***************************提示UI层事件*******************************************************************************************************************************************/
		IntentFilter intFilter = new IntentFilter(Constants.Action.APP_EVENT_TRIGGER);
		intFilter.addAction(Constants.Action.DEL_ADD_MODIFY_DEVICE);
		intFilter.addAction(Constants.Action.REFRESH_ALL_DEVICE);
		intFilter.addAction(Constants.Action.REFRESH_ONE_DEVICE);
		intFilter.addAction(Constants.Action.P2P_CHANNEL_STOP);
		intFilter.addAction(Constants.Action.P2P_CHANNEL_INIT);
		intFilter.addAction(Constants.Action.APP_UI_EXIT);
		intFilter.addAction(Constants.Action.APP_UI_START);
		intFilter.addAction(Constants.Action.APP_POWER_SAVE_MODE);
		intFilter.addAction(Constants.Action.STORE_PLAY_LAST_PIC);
		intFilter.addAction(Constants.Action.NETWORK_STATUS_CHANGE);
		intFilter.addAction(Constants.Action.RECEIVED_PUSH_MSG);
		intFilter.addAction(Constants.Action.EXIT);
		// All three receivers registered here are removed again in onDestroy.
		GogoAppInfo.lbm.registerReceiver(event_receiver, intFilter);
		push_Receiver = new MyPushReceiver();
		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction(Constants.Action.CLICK_PUSH);
		GogoAppInfo.lbm.registerReceiver(push_Receiver, pushFilter);

		// If the looper already has its handler, SCAN_INIT initialises the native layer and then
		// reconnects every device. If not, only the native initialisation runs here, with no
		// refresh of the devices.
		if (handler != null) {
			sendHandleMsg(handler, P2P_CONN_SCAN_INIT, null, null, null);
		} else {
			initP2pConn(getCustomID());
		}
		// 监控网络状况
		event_network = new networkEventReceiver();
		IntentFilter intFilter1 = new IntentFilter();
		intFilter1.addAction(Constants.Action.MOBILENETWORK_SLOW);
		intFilter1.addAction(Constants.Action.MOBILENETWORK_FAST);
		intFilter1.addAction(Constants.Action.NETWORK_NO);
		intFilter1.addAction(Constants.Action.NETWORK_WIFI);
		GogoAppInfo.lbm.registerReceiver(event_network, intFilter1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after onDestroy finds ISRUN false and the list status reset to 0, so both are
		// restored here.
		if (SystemValue.ISRUN == false) {
			SystemValue.ISRUN = true;
		}
		if (helper == null) {
			helper = DataBaseHelper.getInstance(this);
		}
		if (dev_list_init_status != DEV_LIST_INIT_SUCCESE) {
			initDevListByReadDb(this);
			dev_list_init_status = DEV_LIST_INIT_SUCCESE;
		}
		MyFunction.Log("flags: " + flags);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Channels are stopped through the looper, not here, so the stop is queued behind any
		// connect work already pending.
		super.onDestroy();
		MyFunction.Log("Service: onDestroy");
		// The looper thread stops every channel and ends, whether or not EXIT came first.
		sendHandleMsg(handler, P2P_CONN_SCAN_DESTORY, null, null, null);
		SystemValue.ISRUN = false;
		// Only devList is emptied; the pending-delete list in SystemValue.delTagDevList keeps its
		// entries.
		SystemValue.devList.clear();
		dev_list_init_status = DEV_LIST_INIT_FAIL;
		GogoAppInfo.lbm.unregisterReceiver(event_receiver);
		GogoAppInfo.lbm.unregisterReceiver(event_network);
		GogoAppInfo.lbm.unregisterReceiver(push_Receiver);
		// Closing the database waits, polling once a second, until the looper thread reports that
		// it has finished, so the database is not closed while queued work may still run.
		new Thread(new Runnable() {
			public void run() {
				while (mLooperThreadStatus) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (helper != null) {
					helper.close();
					helper = null;
				}
			}
		}).start();
	}

	private class MyPushReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}

	/*********************************************************** 本地广播事件定义区(UI通知) ***************************************************************************************************/
	private class eventReceiver extends BroadcastReceiver {
		/**
		 * Dispatches UI requests. Add, edit and delete go to the event*Opt methods, and channel
		 * requests are queued to the looper handler.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The type extra defaults to 0 when it is absent; a type matching none of the three
			// cases is ignored.
			if (action.equals(Constants.Action.DEL_ADD_MODIFY_DEVICE)) {
				int type = intent.getIntExtra(Constants.TYPE, 0);
				String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
				String name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
				String user = intent.getStringExtra(Constants.STR_DEVICE_USER);
				String pwd = intent.getStringExtra(Constants.STR_DEVICE_PWD);
				int usertype = intent.getIntExtra(Constants.STR_DEVICE_USERTYPE, 0);
				// The delete-tag extra decides where an added device goes: 0 puts it in devList,
				// anything else puts it on the pending-delete list.
				int detTag = intent.getIntExtra(Constants.STR_DEVICE_DELTAG, 0);

				switch (type) {
					case Constants.ADD_DEVICE:
						eventAddDevOpt(did, name, user, pwd, usertype, detTag);
						break;
	
					case Constants.EDIT_DEVICE:
						// A missing old-id extra gives null, and eventEditDevOpt then does
						// nothing.
						String oldDID = intent.getStringExtra(Constants.STR_DEVICE_OLD_ID);
						eventEditDevOpt(oldDID, did, name, user, pwd, usertype);
						break;
	
					case Constants.DEL_DEVICE:
						eventDelDevOpt(did);
						break;
	
					default:
						break;
				}
			} else if (action.equals(Constants.Action.REFRESH_ALL_DEVICE)) {
				sendHandleMsg(handler, P2P_CONN_REFRESH_ALL, null, null, null);
			} else if (action.equals(Constants.Action.REFRESH_ONE_DEVICE)) {
				String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
				sendHandleMsg(handler, P2P_CONN_REFRESH_ONE, did, null, null);
			} else if (action.equals(Constants.Action.P2P_CHANNEL_STOP)) {
				String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
				sendHandleMsg(handler, P2P_CONN_STOP_ONE, did, null, null);
			} else if (action.equals(Constants.Action.APP_UI_EXIT)) {
	
			} else if (action.equals(Constants.Action.APP_UI_START)) {
				// Reloads the list if it was reset and queues SCAN_INIT, but only when the looper
				// handler already exists.
				initDevModelAndP2pComn();
			} else if (action.equals(Constants.Action.APP_POWER_SAVE_MODE)) {
				// Power-save mode disconnects every listed device but keeps the looper thread
				// running, so a later refresh can reconnect them.
				sendHandleMsg(handler, P2P_CONN_STOP_ALL, null, null, null);
			} else if (action.equals(Constants.Action.STORE_PLAY_LAST_PIC)) {
				String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
				eventUpdatePlayLastBmpIntoDataModel(did);
			} else if (action.equals(Constants.Action.NETWORK_STATUS_CHANGE)) {

			} else if (action.equals(Constants.Action.RECEIVED_PUSH_MSG)) {
	
			} else if (action.equals(Constants.Action.EXIT)) {
				// EXIT stops every channel; the looper thread itself ends in onDestroy, so a UI that
				// starts again while this service lives still reaches it.
				sendHandleMsg(handler, P2P_CONN_STOP_ALL, null, null, null);
			}
		}
	}

	private class networkEventReceiver extends BroadcastReceiver {
		/**
		 * NETWORK_NO stops every channel only while SystemValue.logToMain is false. Every other
		 * action, and NETWORK_NO while logToMain is true, reconnects every device.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.Action.NETWORK_NO) && SystemValue.logToMain == false) {
				sendHandleMsg(handler, P2P_CONN_STOP_ALL, null, null, null);
			} else {
				sendHandleMsg(handler, P2P_CONN_REFRESH_ALL, null, null, null);
			}
		}
	}

	/***********************************************************************************************************************************************************************************/
	private synchronized boolean markDeleteDevFromdb(String did) { // 该函数主要是将删除的设备放到一个列表中，等服务器清除之后在删除
		boolean bRes = false;

		if (handler == null) {
			return bRes;
		} else {
			if (helper.markDeleteDev(did)) {
				bRes = true;
			} else {
				bRes = false;
			}
		}
		return bRes;
	}

	/**
	 * Same handler gate as markDeleteDevFromdb. A NullPointerException from the delete is shown as
	 * a toast and gives false.
	 */
	private synchronized boolean delCameraFromdb(String did) {
		boolean bRes = false;

		if (handler == null) {
			return bRes;
		} else {
			try {
				if (helper.deleteCamera(did)) {
					bRes = true;
				} else {
					bRes = false;
				}
			} catch (NullPointerException e) {
				MyFunction.showToastException(e);
			}
		}
		return bRes;
	}

	/**
	 * Has no handler gate and uses helper directly, so helper must already be set; it returns the
	 * helper's result.
	 */
	private synchronized boolean UpdataCamera2db(String oldDID, String name, String did, String user, String pwd) {
		boolean bRes = false;

		if (helper.updateCamera(oldDID, name, did, user, pwd)) {
			bRes = true;
		} else {
			bRes = false;
		}
		return bRes;
	}

	/**
	 * Runs on the thread that eventAddDevOpt starts. The user type is stored only in the database
	 * row, not on the Device bean.
	 */
	private synchronized void addCamera2db(String name, String did, String user, String pwd, int user_type, int delTag) {
		helper.createCamera(name, did, user, pwd, user_type, delTag);
		return;
	}

	/*************************** 添加移除设备操作定义区 **************************************************************************************************************************************/
	private boolean CheckDevIsExsitOfDataModel(String did) {
		Boolean flag = false;

		synchronized (this) {
			int count = SystemValue.devList.size();
			for (int i = 0; i < count; i++) {
				String strDid = SystemValue.devList.get(i).getDid();
				if (strDid.equals(did)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Read without the lock. p2pConnHandleAll takes this count once and then fetches each index
	 * separately.
	 */
	private int getDevListCountOfDataModel() {
		return SystemValue.devList.size();
	}

	/**
	 * Returns null instead of throwing when the index is past the end. This covers the list
	 * shrinking between the count and the fetch, for example from 3 to 2 entries, where index 2
	 * gives null.
	 */
	private Device getDevByIndexOfDataModel(int position) {
		synchronized (this) {
			if (position > SystemValue.devList.size() - 1) {
				return null;
			}
			return SystemValue.devList.get(position);
		}
	}

	/**
	 * If the query throws, the helper is reopened and the query tried once more. Only the first
	 * row's filepath column is used; with no rows the method returns null. The cursor is closed
	 * before the file is decoded.
	 */
	protected Bitmap getFirstPic(String did) {
		if (helper == null) {
			helper = DataBaseHelper.getInstance(this);
		}

		Cursor cursor = null;
		try {
			cursor = helper.queryFirstpic(did);
		} catch (Exception e) {
			helper.close();
			helper = DataBaseHelper.getInstance(this);
		}
		if (cursor == null) {
			try {
				cursor = helper.queryFirstpic(did);
			} catch (Exception e) {
			}
		}

		String filepath = null;
		while (cursor.getCount() > 0) {
			cursor.moveToNext();
			filepath = cursor.getString(cursor.getColumnIndex("filepath"));
			break;
		}
		cursor.close();
		if (filepath != null) {
			return BitmapFactory.decodeFile(filepath);
		}
		return null;
	}

	/**
	 * Returns true whenever the did was not yet in devList, whichever list it then joined. The
	 * pending-delete list is not searched, so the same did can be added to it more than once.
	 */
	private boolean addOneDevToDataModel(String name, String did, String user, String pwd, int delTag, int flag) {
		boolean isAddSuccess = false;

		if (CheckDevIsExsitOfDataModel(did) == false) {
			// 判断是否删除，0：为删除，1：以删除，添加到删除列表，不用再删除
			if (delTag == 0) {
				// A new device starts disconnected, with unknown mode and no authority; status
				// callbacks fill these in later.
				Device bean = new Device(); // 添加到数据模型中去
				bean.setAuthority(false);
				bean.setName(name);
				bean.setDid(did);
				bean.setUser(user);
				bean.setPwd(pwd);
				bean.setStatus(Constants.PPPP_STATUS_DISCONNECT);
				bean.setMode(Constants.PPPP_MODE_UNKNOWN);
				// 随机颜色标记，再加上当前设备数量
				bean.setImgTag((int) (Math.random() * 900 + 100) + SystemValue.devList.size());
				synchronized (this) {
					SystemValue.devList.add(bean);
				}
			} else { 
				synchronized (this) {
					// Pending-delete entries carry only the name, did, user and password, which is
					// enough to reconnect them and to remove them later.
					Device bean = new Device();
					bean.setName(name);
					bean.setDid(did);
					bean.setUser(user);
					bean.setPwd(pwd);
					SystemValue.delTagDevList.add(bean);
				}
			}
			isAddSuccess = true;
		}

		return isAddSuccess;
	}

	/**
	 * Moves the first bean with a matching did from devList to the pending-delete list, where
	 * refresh-all still reconnects it until the device confirms that push is unbound. Returns
	 * false when the did is not listed.
	 */
	private boolean delOneDevFromDataModel(String did) {
		boolean isDelSuccess = false;
		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					SystemValue.devList.remove(i);
					SystemValue.delTagDevList.add(bean);
					isDelSuccess = true;
					break;
				}
			}
		}
		return isDelSuccess;
	}
	
	/**
	 * Matches on oldDID and may give the bean a new did. Status is reset to unknown and authority
	 * cleared, so the next real status always differs and gets broadcast.
	 */
	private boolean updateOneDevOfDataModel(String oldDID, String name, String did, String user, String pwd) {
		boolean isUpdateSuccess = false;
		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (oldDID.equals(strDid)) {
					bean.setName(name);
					bean.setDid(did);
					bean.setUser(user);
					bean.setPwd(pwd);
					bean.setAuthority(false);
					bean.setStatus(Constants.PPPP_STATUS_UNKNOWN);
					isUpdateSuccess = true;
					break;
				}
			}
		}
		return isUpdateSuccess;
	}

	/**
	 * Returns true only when the did is found and its status actually changes. Callers broadcast
	 * only on true, so a status of 2 received twice produces a single UI event.
	 */
	private boolean updataDevStatusOfDataModel(String did, int status) {
		boolean isUpdateSuccess = false;

		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (did.equals(strDid)) {
					int _status = bean.getStatus();
					if (_status != status) {
						bean.setStatus(status);
						isUpdateSuccess = true;
					}
					break;
				}
			}
		}

		return isUpdateSuccess;
	}

	/**
	 * Same rule as the status update: true only on a real change of user type for a listed did.
	 */
	private boolean updataDevUserTypeOfDataModel(String did, int userType) {
		boolean isUpdateSuccess = false;

		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (did.equals(strDid)) {
					int _userType = bean.getUsertype();
					if (_userType != userType) {
						bean.setUsertype(userType);
						isUpdateSuccess = true;
					}
					break;
				}
			}
		}

		return isUpdateSuccess;
	}

	/**
	 * True only when a listed device's network value changes.
	 */
	private boolean updataDevNetworkOfDataModel(String did, int network) {
		boolean isUpdateSuccess = false;

		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (did.equals(strDid)) {
					int _network = bean.getNetwork();
					if (_network != network) {
						bean.setNetwork(network);
						isUpdateSuccess = true;
					}
					break;
				}
			}
		}

		return isUpdateSuccess;
	}

	/**
	 * True only when a listed device's arming value changes.
	 */
	private boolean updataDevArmingOfDataModel(String did, int arming) {
		boolean isUpdateSuccess = false;

		synchronized (this) {
			int list_count = SystemValue.devList.size();
			for (int i = 0; i < list_count; i++) {
				Device bean = SystemValue.devList.get(i);
				String strDid = bean.getDid();
				if (did.equals(strDid)) {
					int _arming = bean.getArming();
					if (_arming != arming) {
						bean.setArming(arming);
						isUpdateSuccess = true;
					}
					break;
				}
			}
		}

		return isUpdateSuccess;
	}

	/**
	 * True only when a listed device's connection mode changes.
	 */
	private boolean updataDevConnModeOfDataModel(String did, int type) {
		boolean isUpdateSuccess = false;

		synchronized (this) {
			for (Device bean : SystemValue.devList) {
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					int mode = bean.getMode();
					if (mode != type) {
						bean.setMode(type);
						isUpdateSuccess = true;
					}
					break;
				}
			}
		}

		return isUpdateSuccess;
	}

	private boolean updataDevSnapshotOfDataModel(String did, Bitmap bmp) {
		synchronized (this) {
		}
		return false;
	}

	/***********************************************************************************************************************************************************************************/
	private void initDevListByReadDb(Context ct) {
		if (helper == null) {
			helper = DataBaseHelper.getInstance(ct);
		}

		String name, did, user, pwd;
		int delTag;
		Cursor cursor = helper.fetchAllCameras();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				name = cursor.getString(1);
				did = cursor.getString(2);
				user = cursor.getString(3);
				pwd = cursor.getString(4);
				delTag = cursor.getInt(5);
				addOneDevToDataModel(name, did, user, pwd, delTag,1);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Builds the push registration from phone identity fields and two PushInfo entries: aliPushId
	 * with push OS 0 and xgPushId with push OS 1. It always returns true because the device's
	 * reply arrives later, as a SEND_PUSH message, and a result of 0 there calls this method
	 * again.
	 */
	private boolean sendPush(String did) {
		SendPush sendPush = new SendPush();

		sendPush.setPhoneId(SystemValue.phoneId);
		Context context = getApplicationContext();

		sendPush.setPhoneImei(MyFunction.getPhoneImei(context));
		sendPush.setPhoneSn(MyFunction.getPhoneSn(context));
		sendPush.setPhoneMac(MyFunction.getPhoneMac(context));
		sendPush.setPhoneUuid(MyFunction.getPhoneUuid(context));
		sendPush.setPhoneOs(0);
		sendPush.setPhoneLanguage(SystemValue.phoneLanguage);

		List<PushInfo> pushInfos = new ArrayList<PushInfo>();
		PushInfo aliPush = new PushInfo();
		aliPush.setDeviceId(SystemValue.aliPushId);
		aliPush.setPushOS(0);

		PushInfo xgPush = new PushInfo();
		xgPush.setDeviceId(SystemValue.xgPushId);
		xgPush.setPushOS(1);

		pushInfos.add(aliPush);
		pushInfos.add(xgPush);

		sendPush.setPushInformation(pushInfos);
		Command.transferMessage(this, did, Constants.CmdType.SEND_PUSH, sendPush);

		return true;
	}

	/**
	 * Passes the custom ID through even when getCustomID returned null.
	 */
	private int initP2pConn(String customID) {
		return Command.init(this, customID);
	}

	/**
	 * Reads the CUSTOM_ID meta-data from this service's manifest entry. It gives null when the
	 * component lookup fails or the key is absent.
	 */
	private String getCustomID() {
		String _custromID = null;
		try {
			ComponentName _cn = new ComponentName(this, GogoCoreService.class);
			ServiceInfo _serviceInfo = this.getPackageManager().getServiceInfo(_cn, PackageManager.GET_META_DATA);
			Bundle _bundle = _serviceInfo.metaData;
			_custromID = _bundle.getString("CUSTOM_ID");
		} catch (PackageManager.NameNotFoundException e) {

		}
		
		return _custromID;
	}

	private int uninitP2pConn() {
		int ret = 0;
		Command.unInit();
		return ret;
	}
	
	/**
	 * STOP disconnects only the devices in devList. REFRESH disconnects and reconnects both
	 * devList and the pending-delete list, so devices awaiting push unbinding keep their channel
	 * after a refresh-all.
	 */
	private void p2pConnHandleAll(int flag) throws InterruptedException {
		int count = getDevListCountOfDataModel();
		MyFunction.Log("DevList: Count = " + count);

		for (int i = 0; i < count; i++) {
			Device bean = getDevByIndexOfDataModel(i);
			if(bean == null) 
				continue;
			if (bean != null) {
				String did = bean.getDid();
				switch (flag) {
					case P2P_CONN_STOP:
						Command.P2PDisConnect(did);
						break;
	
					case P2P_CONN_REFRESH:
						Command.P2PDisConnect(did);
						Command.P2PConnect(did);
						checkPwd=true;
						break;
	
					default:
						break;
				}
			}
		}
		count = SystemValue.delTagDevList.size();
		MyFunction.Log("Should Delete DevList: Count = " + count);
		for (int i = 0; i < count; i++) {
			// The pending-delete list can shrink while the loop runs, because a CLOSE_PUSH reply
			// removes entries, so each index is checked against the current size before it is
			// read.
			if(i <= SystemValue.delTagDevList.size() - 1) {
				Device bean = SystemValue.delTagDevList.get(i);
				if (bean != null) {
					String did = bean.getDid();
					switch (flag) {
						case P2P_CONN_REFRESH:
							Command.P2PDisConnect(did);
							Command.P2PConnect(did);
							break;

						default:
							break;
					}
				}
			}
		}
	}
	

	/**
	 * STOP disconnects any did, even one that is no longer listed; eventEditDevOpt relies on this
	 * for a device's old did. REFRESH reconnects only a did found in devList, so a device on the
	 * pending-delete list alone stays unconnected.
	 */
	private void p2pConnHandleOne(int flag, String devid) throws InterruptedException {
		if(devid == null) 
			return;
		switch (flag) {
			case P2P_CONN_STOP:
				Command.P2PDisConnect(devid);
				break;

			case P2P_CONN_REFRESH:
				int count = getDevListCountOfDataModel();
				MyFunction.Log("P2P_CONN_REFRESH: Count = " + count);
				for (int i = 0; i < count; i++) {
					Device bean = getDevByIndexOfDataModel(i);
					if(bean == null) 
						continue;
					if (bean != null) {
						String did = bean.getDid();
						if (did.equals(devid)) {
							Command.P2PDisConnect(did);
							Command.P2PConnect(did);
							checkPwd=true;
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * SCAN_INIT sets ISRUN, initialises the native layer with the manifest custom ID and then
	 * reconnects every device. SCAN_UNINIT only disconnects the listed devices, the same as
	 * STOP_ALL.
	 */
	private void p2pConnHandleLogic(int flag, String did) throws InterruptedException {
		switch (flag) {
			case P2P_CONN_SCAN_INIT:// 启动网络
				if (SystemValue.ISRUN == false) {
					SystemValue.ISRUN = true;
				}
				initP2pConn(getCustomID());

				p2pConnHandleAll(P2P_CONN_REFRESH);
				break;
	
			case P2P_CONN_REFRESH_ALL:
				p2pConnHandleAll(P2P_CONN_REFRESH);
				break;
	
			case P2P_CONN_REFRESH_ONE:
				if (did != null) {
					p2pConnHandleOne(P2P_CONN_REFRESH, did);
				}
				break;
	
			case P2P_CONN_STOP_ONE:
				if (did != null) {
					p2pConnHandleOne(P2P_CONN_STOP, did);
				}
				break;
	
			case P2P_CONN_STOP_ALL:
				p2pConnHandleAll(P2P_CONN_STOP);
				break;
	
			case P2P_CONN_SCAN_UNINIT:
				p2pConnHandleAll(P2P_CONN_STOP);
				break;
	
			default:
				break;
		}
	}

	/**
	 * Looper.prepare runs before the Handler is built, so the handler belongs to this thread and
	 * every P2P call runs here in queue order. The status flag is set before the handler exists.
	 */
	public class LooperP2pThread extends Thread {
		public void run() {
			mLooperThreadStatus = true;
			Looper.prepare();
			handler = new Handler() {
				public void handleMessage(Message msg) {
					Bundle bd = msg.getData();
					int msgType = msg.what;
					// The Bundle is never null, because sendHandleMsg always attaches one; the did
					// is null for messages sent without it.
					String did = bd.getString(STR_DID);

					switch (msgType) {
						case P2P_CONN_SCAN_INIT: // 更新P2P通道的连接
							try {
								p2pConnHandleLogic(P2P_CONN_SCAN_INIT, null);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
			
						case P2P_CONN_REFRESH_ALL: // 更新P2P通道的连接
							try {
								p2pConnHandleLogic(P2P_CONN_REFRESH_ALL, null);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
			
						case P2P_CONN_REFRESH_ONE:
							try {
								p2pConnHandleLogic(P2P_CONN_REFRESH_ONE, did);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
			
						case P2P_CONN_STOP_ONE:
							try {
								p2pConnHandleLogic(P2P_CONN_STOP_ONE, did);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							break;
			
						case P2P_CONN_STOP_ALL:
							try {
								p2pConnHandleLogic(P2P_CONN_STOP_ALL, null);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							break;
			
						// After every channel is stopped, pending messages of this type are
						// removed and the looper quits, which also drops any other queued
						// messages. The handler field stays set, but later sends to it are no
						// longer delivered.
						case P2P_CONN_SCAN_DESTORY:
							try {
								p2pConnHandleLogic(P2P_CONN_SCAN_UNINIT, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mLooperThreadStatus = false;
							handler.removeMessages(msgType);
							Looper.myLooper().quit();
							break;
			
						default:
							break;
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * The message is obtained from the field handler but sent to hand; callers always pass the
	 * field. Nothing is sent while the looper thread has not yet created it. The did goes under
	 * STR_DID, which the looper reads back.
	 */
	protected void sendHandleMsg(Handler hand, int type, String did, String user, String pwd) {
		if (hand == null)
			return;
		Bundle bd = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = type;
		bd.putString(STR_DID, did);
		bd.putString("user", user);
		bd.putString("passwd", pwd);
		msg.setData(bd);
		hand.sendMessage(msg);
	}

	/**
	 * The model changes first. Marking the database row and asking the device to close push run on
	 * a separate thread, and the UI response is posted straight away without waiting for them. A
	 * did not found in devList does nothing.
	 */
	protected void eventDelDevOpt(final String did) {
		if (did == null)
			return;
		if (delOneDevFromDataModel(did) == true) {
			new Thread() {
				public void run() {
					markDeleteDevFromdb(did);
					ClosePush closePush = new ClosePush();
					closePush.setPhoneID(SystemValue.phoneId);
					Command.transferMessage(getApplicationContext(), did, Constants.CmdType.CLOSE_PUSH, closePush);
				};
			}.start();
			msgUiActionResp(did, EVENT_ACTION_DEL_DEV, 0);// 执行完毕，只响应UI变化
		}
	}

	/**
	 * A did already in devList does nothing. With a non-zero delete tag the device goes onto the
	 * pending-delete list, and the REFRESH_ONE below then connects nothing, because that refresh
	 * looks only in devList.
	 */
	protected void eventAddDevOpt(final String did, final String name, final String user, final String pwd, final int usertype, final int delTag) {
		if (did == null)
			return;

		if (addOneDevToDataModel(name, did, user, pwd,delTag,0) == true) {
			new Thread() {
				public void run() {
					addCamera2db(name, did, user, pwd, usertype,delTag);
				};
			}.start();
			msgUiActionResp(did, EVENT_ACTION_ADD_DEV, 0);// 执行完毕，只响应UI变化
			sendHandleMsg(handler, P2P_CONN_REFRESH_ONE, did, null, null);// 连接网络
		}
	}


	protected void eventEditDevOpt(final String oldDID, final String did, final String name, final String user, final String pwd, int usertype) {
		if (did == null || oldDID == null) {
			return;
		}
		// Only an oldDID already in the model is persisted and reconnected. A changed did's old
		// channel is closed; the refresh uses the new did.
		if (updateOneDevOfDataModel(oldDID, name, did, user, pwd)) {
			new Thread() {
				public void run() {
					UpdataCamera2db(oldDID, name, did, user, pwd);
				};
			}.start();
			// EVENT_ACTION_OK becomes an EVENT_ACTION_EDIT_OK broadcast in PPPPMsgHandler.
			msgUiActionResp(did, EVENT_ACTION_OK, 0);// 执行完毕，只响应UI变化
			// Both messages go to the same looper queue and run in the order sent, so the old
			// channel closes before the new did connects.
			if (!oldDID.equals(did))
				sendHandleMsg(handler, P2P_CONN_STOP_ONE, oldDID, null, null);
			sendHandleMsg(handler, P2P_CONN_REFRESH_ONE, did, null, null);// 连接网络
		}
	}

	/**
	 * Decodes ipcam/pic/<did>.jpg under external storage on a worker thread; decodeFile gives null
	 * if the file is missing. EVENT_SNAPSHOT is posted only when updataDevSnapshotOfDataModel
	 * reports a change.
	 */
	protected void eventUpdatePlayLastBmpIntoDataModel(final String did) {
		new Thread() {
			public void run() {
				File div = new File(Environment.getExternalStorageDirectory(), "ipcam/pic");
				File file = new File(div, did + ".jpg");
				String filepath = file.getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(filepath);
				if (updataDevSnapshotOfDataModel(did, bitmap)) { // 判断是否更改了快照
					PPPPMsgHandler.sendEmptyMessage(EVENT_SNAPSHOT); // 快照变化就发送 EVENT_SNAPSHOT （只响应变化事件）
				}
			};
		}.start();
	}

	/**
	 * The looper thread is created only while the field is null. SCAN_INIT is queued only when the
	 * handler exists; otherwise nothing is sent. The list is reloaded if onDestroy had reset it.
	 */
	protected void initDevModelAndP2pComn() {
		if (helper == null) {
			helper = DataBaseHelper.getInstance(this);
		}
		if (p2pConnThread == null) {
			p2pConnThread = new LooperP2pThread();
			p2pConnThread.start();
		}
		if (handler != null) {
			sendHandleMsg(handler, P2P_CONN_SCAN_INIT, null, null, null);
		}

		if (dev_list_init_status != DEV_LIST_INIT_SUCCESE) {
			initDevListByReadDb(this);
			dev_list_init_status = DEV_LIST_INIT_SUCCESE;
		}
	}

	/***********************************************************************************************************************************************************************************/
	/*************************************************************** 本模型当中加入事件更新消息处理;定义区 ****************************************************************************************/
	private void sendMsgToUiLayer(int event, String did, int msgParam) {
		Intent intent = null;

		if (event == 0 || did == null)
			return;

		switch (event) {
			case EVENT_DEV_STAUTS:
				intent = new Intent(Constants.Action.DEVICE_STATUS_CHANGE);
				intent.putExtra(Constants.STR_PPPP_STATUS, msgParam);
				break;

			case EVENT_DEV_SNAPSHOT:
				intent = new Intent(Constants.Action.DEVICE_SNAPSHOT_CHANGE);
				intent.putExtra(Constants.DEV_SNAPSHOT, msgParam);
				break;

			case EVENT_P2P_MODE:
				intent = new Intent(Constants.Action.DEVICE_CONN_MODE);
				intent.putExtra(Constants.DEV_CONN_MODE, msgParam);
				break;

			case EVENT_REPS_SESSION:
				intent = new Intent(Constants.Action.CMD_SESSION_REPS);
				intent.putExtra(Constants.CMD_REPS_STATUS, msgParam);
				break;

			case EVENT_ACTION_EDIT_OK:
				intent = new Intent(Constants.Action.REFRESH_UI);
				break;

			case EVENT_ACTION_ADD_OK:
				intent = new Intent(Constants.Action.DEVICE_ADD_REFRESH_UI);
				break;

			case EVENT_ACTION_DEL_OK:
				intent = new Intent(Constants.Action.DEVICE_DEL_REFRESH_UI);
				break;

			case EVENT_SEARCH_DID:
				intent = new Intent(Constants.Action.SEARCH_DID);
				break;
			case EVENT_WIFISETTING_RESULT:
				intent = new Intent(Constants.Action.WIFI_SETTING_RESULT);
				// This event and EVENT_GET_STATE use their action string as the extra key too.
				intent.putExtra(Constants.Action.WIFI_SETTING_RESULT, msgParam);
				break;
			case EVENT_GET_STATE:
				intent = new Intent(Constants.Action.ACTION_GET_STATE);
				intent.putExtra(Constants.Action.ACTION_GET_STATE, msgParam);
				break;
			default:
				break;
		}

		if (intent != null) {
			intent.putExtra(Constants.STR_DEVICE_ID, did);
			GogoAppInfo.lbm.sendBroadcast(intent);
		}
	}

	/**
	 * Passes a session result on as CMD_SESSION_REPS, with the result under CMD_REPS_STATUS.
	 */
	public void CallbackDoorBellSessionStatus(String did, int result) {
		sendMsgToUiLayer(EVENT_REPS_SESSION, did, result);
	}

	/**
	 * Moves work from native or worker threads onto PPPPMsgHandler's thread. Messages are handled
	 * in the order posted, so a user type posted before a status is stored before that status is
	 * processed.
	 */
	private void msgUiActionResp(String did, int type, int param) {
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}

	/**
	 * Scans devList without the lock and returns the first match. It gives null for a null did, an
	 * unlisted did or an unknown selector.
	 */
	protected String getPropertyByDid(String did, int type) {
		String ret = null;

		for (int i = 0; i < SystemValue.devList.size(); i++) {
			if (did != null && did.equals(SystemValue.devList.get(i).getDid())) {
				switch (type) {
					case GET_NAME_BY_DID:
						ret = SystemValue.devList.get(i).getName();
						break;
	
					case GET_USER_BY_DID:
						ret = SystemValue.devList.get(i).getUser();
						break;
	
					case GET_PWD_BY_DID:
						ret = SystemValue.devList.get(i).getPwd();
						break;
	
					default:
						break;
				}
				break;
			}
		}
		return ret;
	}

	/*************************************************************************** 事件响应程序 ********************************************************************************************/
	private static final Set<String> conn_status_cnt = new HashSet<String>();
	private boolean checkPwd=false;
	/**
	 * Built when the service object is created, so it runs on the looper of the thread that
	 * creates the service. Every status, mode, network, arming and user-type update from native
	 * events is applied here.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			// A missing param reads as 0 and a missing did as null.
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			String did = bd.getString(STR_DID);

			switch (msgType) {
				case EVENT_ACTION_ADD_DEV:
					sendMsgToUiLayer(EVENT_ACTION_ADD_OK, did, msgParam);
					break;

				case EVENT_ACTION_DEL_DEV:
					sendMsgToUiLayer(EVENT_ACTION_DEL_OK, did, msgParam);
					break;

				case EVENT_ACTION_OK:
					sendMsgToUiLayer(EVENT_ACTION_EDIT_OK, did, msgParam);
					break;

				case EVENT_SNAPSHOT: // 响应快照变化
				case 10234:
					sendMsgToUiLayer(EVENT_DEV_SNAPSHOT, did, msgParam);
					break;

				case Constants.PPPP_MSG_TYPE_PPPP_STATUS: // 连接状态
					// Failure statuses stop the channel every time they arrive, even when the
					// stored status is unchanged and no broadcast follows.
					if (msgParam == Constants.PPPP_STATUS_INVALID_ID || msgParam == Constants.PPPP_STATUS_USER_NOT_EXIST
							|| msgParam == Constants.PPPP_STATUS_CONNECT_FAILED
							|| msgParam == Constants.PPPP_STATUS_DEVICE_NOT_ON_LINE || msgParam == Constants.PPPP_STATUS_CONNECT_TIMEOUT) {
						sendHandleMsg(handler, P2P_CONN_STOP_ONE, did, null, null);
					}
					
					// Status 10 comes from a check-password reply of -1. The first time, a
					// password check is retried after 500 ms. The next time, the channel is
					// stopped and the device's mark is cleared, so the retry and the stop take turns.
					if (msgParam == Constants.PPPP_STATUS_PWD_CUO) {
						// conn_status_cnt holds each device that has had its retry, marked here
						// on the looper thread so that a second event within 500 ms stops it.
						if (conn_status_cnt.add(did)) {
							new Thread() {
								@Override
								public void run() {
									try {
										sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									CheckPwd cp = new CheckPwd();
									cp.setPassword(Constants.STR_DEFAULT_PWD);
									Command.transferMessage(getApplicationContext(), did, Constants.CmdType.CHECK_PWD, cp);
								};
							}.start();
						} else {
							sendHandleMsg(handler, P2P_CONN_STOP_ONE, did, null, null);
							conn_status_cnt.remove(did);
						}
					}
					
					if (msgParam == Constants.PPPP_STATUS_CONNECTED) {
						// A connected did with no device bean is asked to close push rather than
						// checked.
						Device bean =SystemValue.getDevice(did);
						if(bean==null){
							ClosePush closePush = new ClosePush();
							closePush.setPhoneID(SystemValue.phoneId);
							Command.transferMessage(getApplicationContext(), did, Constants.CmdType.CLOSE_PUSH, closePush);
						} else {
							CheckPwd checkPwd = new CheckPwd();
							checkPwd.setPassword(bean.getPwd());
							Command.transferMessage(getApplicationContext(), did, Constants.CmdType.CHECK_PWD, checkPwd);
							// Seconds since the epoch and the zone's raw offset in seconds;
							// daylight saving is not included. UTC+8 sends 28800 and UTC-5 sends
							// -18000.
							GSetUTC SetUTC = new GSetUTC();
							Calendar calendar =Calendar.getInstance();
							TimeZone tz = TimeZone.getDefault();
							long unixTime = calendar.getTimeInMillis()/1000;
							long unixZone =tz.getRawOffset()/1000;
							SetUTC.setTime(unixTime);
							SetUTC.setTimeZone(unixZone);
							Command.transferMessage(getApplicationContext(), did, Constants.CmdType.MSG_SEND_UTC, SetUTC);
						}
					}
					// Going online queries the network state, which in turn queries arming and
					// then the visitor password, and also registers push.
					if (msgParam == Constants.PPPP_STATUS_ON_LINE) {
						Command.transferMessageGet(getApplicationContext(), did, Constants.CmdType.GETNETWORK);
						sendPush(did);
					}
					// The model update comes last, after the follow-up requests, and only a real
					// change is broadcast.
					if (updataDevStatusOfDataModel(did, msgParam)) {
						sendMsgToUiLayer(EVENT_DEV_STAUTS, did, msgParam);
					}
					break;

				case Constants.PPPP_MSG_TYPE_PPPP_MODE: // 连接模式
					if (updataDevConnModeOfDataModel(did, msgParam)) {
						sendMsgToUiLayer(EVENT_P2P_MODE, did, msgParam);
					}
					break;

				// Any network reply, changed or not, triggers an arming query. A change is
				// broadcast as the generic REFRESH_UI event.
				case Constants.PPPP_MSG_TYPE_PPPP_NETWORK: // 网路状况
					if (updataDevNetworkOfDataModel(did, msgParam)) {
						sendMsgToUiLayer(EVENT_ACTION_EDIT_OK, did, msgParam);
					}
					Command.transferMessageGet(getApplicationContext(), did, Constants.CmdType.GET_ARMING);
					break;

				// Any arming reply triggers a visitor-password query.
				case Constants.PPPP_MSG_TYPE_PPPP_ARMING: // 布防状况
					if (updataDevArmingOfDataModel(did, msgParam)) {
						sendMsgToUiLayer(EVENT_ACTION_EDIT_OK, did, msgParam);
					}
					Command.transferMessageGet(getApplicationContext(), did, Constants.CmdType.GET_PWD);
					break;

				case Constants.PPPP_MSG_TYPE_PPPP_USERTYPE:// 用户状况
					if (updataDevUserTypeOfDataModel(did, msgParam)) {
						sendMsgToUiLayer(EVENT_ACTION_EDIT_OK, did, msgParam);
					}
					break;

				default:
					break;
			}
		}
	};

	/***********************************************************************************************************************************************************************************/
	/************************************************************************* C层消息回调 **************************************************************/
	public void OnSearchRecv(String did, int dev_status, String dev_ip) {
		String didTest = did.replace("-", "");
		String devType;
		if (didTest.substring(0, 5).equalsIgnoreCase("ACTBL")) {
			devType = "ACT" + didTest.substring(5);
		} else if (didTest.substring(0, 5).equalsIgnoreCase("GBELL")) {
			devType = "TOP" + didTest.substring(5);
		}
		Intent intent = new Intent(Constants.Action.SEARCH_DID);
		intent.putExtra(Constants.STR_DEVICE_ID, did);
		GogoAppInfo.lbm.sendBroadcast(intent);
		if (iSearch != null) {
			iSearch.OnSerachRecv(did, dev_status, dev_ip);
		}
	}

	public void OnAudioRecv(String did, byte[] pBuffer, int nBufferSize) {
		if (iAudio != null) {
			iAudio.OnAudioRecv(did, pBuffer, nBufferSize);
		}
	}

	public void OnVideoRecv(String did, byte[] pBuffer, int nBufferSize, int nDataType, int nVideoWidth, int nVideoHeight, int nTimeStamp, int frametype) {
		if (iVideo != null) {
			iVideo.OnVideoRecv(did, pBuffer, nBufferSize, nDataType, nVideoWidth, nVideoHeight, nTimeStamp, frametype);
		}
	}

	/**
	 * File downloads use the video listener, not a separate slot.
	 */
	public void OnFileDownload(String did, byte[] pBuffer, int nBufferSize, int nPackageNum, int nTotalPackageNum, int fileUUID) {
		if (iVideo != null) {
			iVideo.OnFileDownload(did, pBuffer, nBufferSize, nPackageNum, nTotalPackageNum, fileUUID);
		}
	}

	/**
	 * A snapshot event with param 0 is broadcast for every image, even when no image listener is
	 * registered.
	 */
	public void OnImageRecv(String did, byte[] pBuffer, int nBufferSize, int nDataType, int nVideoWidth, int nVideoHeight, int nTimeStamp) {
		if (iImage != null) {
			iImage.OnImageRecv(did, pBuffer, nBufferSize, nDataType, nVideoWidth, nVideoHeight, nTimeStamp);
		}
		sendMsgToUiLayer(EVENT_DEV_SNAPSHOT, did, 0);
	}

	/**
	 * Runs on whatever thread calls it. Most replies reach the message listener directly on that
	 * thread; only network, arming and password-check results go through PPPPMsgHandler.
	 */
	public void OnMessageRecv(int sno, String did, String jsonResponse) {
		MessageJson json = GoJsonManager.json2Bean(jsonResponse, MessageJson.class);
		int result = json.getResult();
		int type = json.getType();

		switch (type) {
			case Constants.CmdType.GET_LOCK:
			case Constants.CmdType.MSG_GET_MESSAGE_COUNT:
			case Constants.CmdType.MSG_GET_MESSAGE_ITEM:
			case Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB:
			case Constants.CmdType.MSG_GET_MESSAGE_IMAGE:
			case Constants.CmdType.MSG_GET_MESSAGE_VIDEO:
				MyFunction.Logi("Response=" + jsonResponse);
				if (iMessage == null) {
					MyFunction.Log("<--------->iMessage == null<--------->");
					break;
				}
				Class c = iMessage.getClass();
				// Logs the simple class name: "a.b.FooActivity" gives "FooActivity", and a name
				// with no dot stays whole, because -1 + 1 is 0.
				MyFunction.Log("iMessage Class = " + c.getName().substring(c.getName().lastIndexOf(".") + 1));
				break;
			default:
				break;
		}

		switch (type) {
			case Constants.CmdType.GET_BELL:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getBell(), result);
				}
				// The bell type is saved even when no listener is registered; commit writes it
				// before returning.
				int bellType = json.getBell().getBellType();
				if (sp_bellType != null) {
					sp_bellType.edit().putInt(did, bellType).commit();
				}
				break;

			case Constants.CmdType.GET_LOCK:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getLock(), result);
				}
				break;

			case Constants.CmdType.GET_ALARM:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getAlarm(), result);
				}
				break;

			case Constants.CmdType.GET_USER:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGet_user(), result);
				}
				break;

			case Constants.CmdType.GET_DATE:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getDate(), result);
				}
				break;

			case Constants.CmdType.GET_STATE:
				// GET_STATE goes only to the UI broadcast; a reply without a session part sends
				// nothing.
				GetState state = json.getSession();
				if (state != null) {
					sendMsgToUiLayer(EVENT_GET_STATE, did, state.getResult());
				}
				break;

			case Constants.CmdType.GET_NETWORK:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getNetwork(), result);
				}
				break;

			case Constants.CmdType.GET_WIFI:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getWifi(), result);
				}
				break;

			case Constants.CmdType.SET_WIFI:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getWifi(), result);
				}
				break;

			case Constants.CmdType.WIFISCAN:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json, result);
				}
				break;

			case Constants.CmdType.GET_WIFI_LIST: // 搜索到的WIFI列表
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getWifi_list(), result);
				}
				break;

			case Constants.CmdType.NOTIFY_MESSAGE: // 通知消息
				if (iMessage != null) {
					MyFunction.Log("RECV NOTIFY_MESSAGE(27) 1, Call iMessage.OnMessageRecv");
					iMessage.OnMessageRecv(did, type, json.getInfo(), result);
				}
				// A popup is considered only for devices in devList; devices pending deletion get
				// none.
				Info info = json.getInfo();
				if (CheckDevIsExsitOfDataModel(did)) {
					MyFunction.Log("RECV NOTIFY_MESSAGE(27) 2, info.getType() = " + info.getType() + ", POPUP WINDOW");
					intentToStart(did, info);
				}
				break;

			case Constants.CmdType.DEVICE_UPDATE:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getUpdate(), result);
				}
				break;

			case Constants.CmdType.SEND_PUSH: // 发送推送信息
				if (result == 0) {
					// Result 0 sends the push registration again, so it repeats until the device
					// answers with another result.
					sendPush(did);
				}
				break;

			case Constants.CmdType.CLOSE_PUSH: // 推送关闭 ，解绑号码
				// Only when the device confirms the push unbinding with result 1 is the row
				// deleted from the database and the pending-delete list and the channel stopped.
				// Until then, the row stays marked as deleted.
				if (result == 1) {
					MyFunction.Log("=======>Question??? When Delete DB, MUST Delete FILE !!! will delCameraFromdb(), did = "+did);
					delCameraFromdb(did);
					synchronized (this) {
						SystemValue.delTagDevList.remove(SystemValue.getDelDevice(did));
					}
					sendHandleMsg(handler, P2P_CONN_STOP_ONE, did, null, null);// 删除之后，断开网络
				}
				break;

			case Constants.CmdType.GET_DISTURBING:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGetDisturbing(), result);
				}
				break;

			case Constants.CmdType.GET_ARMING: // 布防状态
				// The on/off value goes to PPPPMsgHandler as an arming message, which then queries
				// the visitor password.
				msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_ARMING, json.getGetArming().getOnOff());
				break;

			case Constants.CmdType.SET_PWD:
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getSetPwd(), result);
				}
				break;

			case Constants.CmdType.GET_PWD:
				// The visitor password is stored before the listener is told, so the listener sees
				// the updated value.
				String vPwd = json.getGetPwd().getVisitorPwd();
				SystemValue.upVisitorPwd(did, vPwd);
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGetPwd(), result);
				}
				break;

			case Constants.CmdType.CHECK_PWD: {
				CheckPwd checkPwd = json.getCheckPwd();
				Device device = SystemValue.getDevice(did);
				// The check-password result is turned back into a connection-status message of
				// type 0. -1 gives status 10. 0 gives 11 when either the stored or the returned
				// password equals STR_DEFAULT_PWD, and 2 otherwise. 1 gives 2. A user type of 0 or 1
				// goes out before the status, so the user type is stored before status 2 fires its
				// follow-ups.
				switch (checkPwd.getResult()) {
					case -1:
						int msgParam = Constants.PPPP_STATUS_PWD_CUO;
						msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_STATUS, msgParam);
						break;
					case 0:
						// When getDevice finds no device, a result of 0 sends no message at all;
						// results other than -1, 0 and 1 are ignored.
						if(device!=null){
							if (device.getPwd().equals(Constants.STR_DEFAULT_PWD)) {
								msgParam = Constants.PPPP_STATUS_USER_PWD_DEFAULT;
							} else if(Constants.STR_DEFAULT_PWD.equals(checkPwd.getPassword())){
								msgParam = Constants.PPPP_STATUS_USER_PWD_DEFAULT;
							}else {
								msgParam = Constants.PPPP_STATUS_ON_LINE; 
							}
							msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_USERTYPE, 0);
							msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_STATUS, msgParam);
						}
						break;
					case 1:
						msgParam = Constants.PPPP_STATUS_ON_LINE;
						msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_USERTYPE, 1);
						msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_STATUS, msgParam);
						break;
						
				}
			}
			break;
			case Constants.CmdType.GET_VOICE: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGetVoice(), result);
				}
			}

			break;
			case Constants.CmdType.GETNETWORK: // 网络状态
				msgUiActionResp(did, Constants.PPPP_MSG_TYPE_PPPP_NETWORK, json.getGetNetwork().getStatus());
				break;
			case Constants.CmdType.GET_VERSION: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGetVersion(), result);
				}
			}
			break;
			case Constants.CmdType.GET_PUSH_STATUS: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getGetPush(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_EMAIL: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getMsgGetEmail(), result);
				}

			}
			break;
			case Constants.CmdType.MSG_SET_EMAIL: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getMsgSetEmail(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_SD: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getMsgGetSD(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_FORMAT_SD: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getMsgFormatSD(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_SD_RECORD_T: {
				if (iMessage != null) {
					iMessage.OnMessageRecv(did, type, json.getMsgGetSDRecordT(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_SET_SD_RECORD_T: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getMsgSetSDRecordT(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_FTP: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getMsgGetFTP(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_SET_FTP: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getMsgSetFTP(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_WECHAT: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getMsgGetWechat(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_SET_WECHAT: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getMsgSetWechat(), result);
				}
			}
			break;
			case Constants.CmdType.SET_PUSH_STATUS: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getSendPush(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_SEND_UTC: {
				
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGSetUTC(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_MESSAGE_COUNT: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGGetMessageCount(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_MESSAGE_ITEM: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGGetMessageItem(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGGetMessageImageThumb(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_MESSAGE_IMAGE: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGGetMessageImage(), result);
				}
			}
			break;
			case Constants.CmdType.MSG_GET_MESSAGE_VIDEO: {
				if(iMessage!=null){
					iMessage.OnMessageRecv(did, type, json.getGGetMessageVideoFile(), result);
				}
			}
			break;
			
			default:
				break;
		}

	}

	/**
	 * Info types 0, 3, 4, 7 and 8 open nothing. Other types open ListeningMiniActivity, unless the
	 * device's status is USER_PWD_DEFAULT or the start flag is already set. The flag is set before
	 * starting, so a second notification opens no second screen.
	 */
	private void intentToStart(String did, Info info) {
		String user = getPropertyByDid(did, GET_USER_BY_DID);
		String pwd = getPropertyByDid(did, GET_PWD_BY_DID);
		String name = getPropertyByDid(did, GET_NAME_BY_DID);
		timestamp = info.getTimestamp();
		Intent intent;
		switch (info.getType()) {
			case 0:
			case 3:
			case 4:
			case 7:
			case 8:
				break;

			default:
				Device dev = SystemValue.getDevice(did);
				if (dev.getStatus() == Constants.PPPP_STATUS_USER_PWD_DEFAULT) {

				} else {
					if (GogoAppInfo.bStartListeningAcivity == false) {
						GogoAppInfo.bStartListeningAcivity = true;
						intent = new Intent(this, ListeningMiniActivity.class);
						intent.putExtra("appUiRunning", 1);
						intent.putExtra(Constants.STR_DEVICE_ID, did);
						intent.putExtra(Constants.STR_DEVICE_NAME, name);
						intent.putExtra("pushIsAlerm", info.getType());
						intent.putExtra("timestamp", info.getTimestamp());
						intent.putExtra("pushDate", info.getSzDate());
						intent.putExtra(Constants.STR_DEVICE_USER, user);
						intent.putExtra(Constants.STR_DEVICE_PWD, pwd);
						intent.putExtra(Constants.STR_DEVICE_TYPE, 0);
						// A new task is required when an activity is started from a Service
						// context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent);
					}
				}

				break;
		}
	}

	/**
	 * Three routes in order: the post to PPPPMsgHandler for the model update and follow-ups, an
	 * immediate DEVICE_STATUS_CHANGE broadcast for any type, and the listener. The UI can
	 * therefore receive a status twice, once here and once more if the model changed.
	 */
	public void OnP2pConnectRecv(String did, int type, int param) {
		msgUiActionResp(did, type, param);
		Intent intent = new Intent(Constants.Action.DEVICE_STATUS_CHANGE);
		intent.putExtra(Constants.STR_PPPP_STATUS, param);
		intent.putExtra(Constants.STR_DEVICE_ID, did);
		GogoAppInfo.lbm.sendBroadcast(intent);
		if (iP2pConnect != null) {
			iP2pConnect.OnP2pConnectRecv(did, type, param);
		}
	}

	public void OnVideoH264Recv(String did, byte[] buf, int type, int size) {
		if (iVideo != null) {
			iVideo.OnVideoH264Recv(did, buf, type, size);
		}
	}

	/**
	 * Only passes the quality value to the listener; nothing in the model changes.
	 */
	public void OnAVMsgRecv(String did, int type, int vQuality) {
		if (iAVMsg != null) {
			iAVMsg.OnAVMsgRecv(did, type, vQuality);
		}
	}

}
