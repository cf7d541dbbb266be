/*
 * Wraps the static native methods of NativeCaller in a static API for peer-to-peer device
 * sessions: setup and teardown, audio, video and talk control, device search, writing to file and
 * smart Wi-Fi connection. Most methods pass their arguments straight through and return or drop
 * the native int result. audio, video and searchDev first turn the int constants declared here
 * into a native call or a 1/0 switch. transferMessage puts a typed payload into a MessageJson,
 * serializes it with GoJsonManager and hands it to native code with a fresh sequence number, which
 * it also returns.
 */
package galrania.smart.nativecaller;

import android.content.Context;

import com.zalroRex.g827.MyFunction;

import galrania.smart.common.Constants;
import galrania.smart.json.Alarm;
import galrania.smart.json.Arming;
import galrania.smart.json.Av;
import galrania.smart.json.Bell;
import galrania.smart.json.CheckPwd;
import galrania.smart.json.CheckUser;
import galrania.smart.json.ClosePush;
import galrania.smart.json.Date;
import galrania.smart.json.Disturbing;
import galrania.smart.json.FormatSD;
import galrania.smart.json.GEmail;
import galrania.smart.json.GFTP;
import galrania.smart.json.GGetMessageCount;
import galrania.smart.json.GGetMessageImage;
import galrania.smart.json.GGetMessageImageThumb;
import galrania.smart.json.GGetMessageItem;
import galrania.smart.json.GGetMessageVideoFile;
import galrania.smart.json.GPush;
import galrania.smart.json.GSetUTC;
import galrania.smart.json.GWechat;
import galrania.smart.json.GetPwd;
import galrania.smart.json.GetSD;
import galrania.smart.json.GetState;
import galrania.smart.json.Image;
import galrania.smart.json.Lock;
import galrania.smart.json.MessageJson;
import galrania.smart.json.NetWork;
import galrania.smart.json.SDRecordT;
import galrania.smart.json.SendPush;
import galrania.smart.json.SetPwd;
import galrania.smart.json.SetUser;
import galrania.smart.json.SetVoice;
import galrania.smart.json.Update;
import galrania.smart.json.Wifi;
import galrania.smart.utils.GoJsonManager;

/**
 * Static front end over NativeCaller.
 */
public class Command {

	/**
	 * Shared by transferMessage and transferMessageGet: each call replaces it with a new
	 * MessageJson, so it holds only the most recently built message.
	 */
	private static MessageJson json;

	/* Control Audio Type */
	public static final int AUDIO_PPPP_START = 3;
	public static final int AUDIO_PPPP_STOP = 4;
	public static final int AUDIO_PPPP_START_TALK = 5;
	public static final int AUDIO_PPPP_STOP_TALK = 6;

	/* Search For Device */
	public static final int SEARCH_DVE_START = 7;
	public static final int SEARCH_DVE_STOP = 8;

	/* Write Data */
	public static final int WRITEDATA_VIDEO = 9;
	public static final int WRITEDATA_AUDIO = 10;

	/* Control Video Type */
	public static final int VIDEO_PPPP_START = 11;
	public static final int VIDEO_PPPP_STOP = 12;

	/**
	 * Passes the server ID to Init, registers the context for native callbacks, then starts the
	 * P2P layer; only the P2PInitialize result is returned, and the results of the first two calls
	 * are dropped.
	 */
	public static int init(Context context, String sererUID) {
		NativeCaller.Init(sererUID);
		NativeCaller.RegisterCallBack(context);
		return NativeCaller.P2PInitialize();
	}

	/**
	 * Clears the registered callback context before calling Uninit, the reverse of the order init
	 * uses.
	 */
	public static void unInit() {
		NativeCaller.RegisterCallBack(null);
		NativeCaller.Uninit();
	}

	/**
	 * 播放视频音频，建议延迟1000ms调用
	 */
	public static void audio(int ctrltype, String did) {
		// Any value other than the AUDIO_PPPP_* constants does nothing. Only
		// start is handed to a new thread, in line with the delay advised above. Stop and talk
		// calls go straight to native code.
		switch (ctrltype) {
		case AUDIO_PPPP_START:
			MyFunction.Log("Control Audio...1， Delay 1000ms");
			// The did is set before the thread starts, so the runnable already has it when it
			// begins to run.
			DelayandStartAudio myThread = new DelayandStartAudio();
			myThread.setDid(did);
			Thread thread = new Thread(myThread);
			// audio returns without waiting; the start happens on the new thread.
			thread.start();
			break;
		case AUDIO_PPPP_STOP:
			MyFunction.Log("Control Audio...0");
			// Stop maps to 0 here, and start and stop talk map to 1 and 0 below, the same switch
			// values video passes to P2PCtrlVideo.
			NativeCaller.P2PCtrlAudio(did, 0);
			break;
		case AUDIO_PPPP_START_TALK:
			NativeCaller.P2PCtrlTalk(did, 1);
			break;
		case AUDIO_PPPP_STOP_TALK:
			NativeCaller.P2PCtrlTalk(did, 0);
			break;
		}
	}

	/**
	 * Values other than VIDEO_PPPP_START and VIDEO_PPPP_STOP are ignored.
	 */
	public static void video(int ctrltype, String did) {
		// The groups of constants use distinct values from 3 to 12, so a constant from another
		// group, for example AUDIO_PPPP_START (3), matches no case here and the call does nothing.
		switch (ctrltype) {
		case VIDEO_PPPP_START:
			NativeCaller.P2PCtrlVideo(did, 1);
			break;
		case VIDEO_PPPP_STOP:
			NativeCaller.P2PCtrlVideo(did, 0);
			break;
		}
	}

	/**
	 * Returns the native result unchanged; nDataSize is passed as given and is not checked against
	 * the array length here.
	 */
	public static int P2PSendAudioData(String did, byte[] pbAudioData,
			int nDataSize) {
		return NativeCaller.P2PSendAudioData(did, pbAudioData, nDataSize);
	}

	/**
	 * Values other than SEARCH_DVE_START and SEARCH_DVE_STOP are ignored.
	 */
	public static void searchDev(int searchtype) {
		switch (searchtype) {
		case SEARCH_DVE_START:
			NativeCaller.StartSearch();
			break;
		case SEARCH_DVE_STOP:
			NativeCaller.StopSearch();
			break;
		}
	}

	/**
	 * Pass-through; the native int result is dropped.
	 */
	public static void netWorkDetect(String did, String NetworkInfo) {
		NativeCaller.P2PNetworkDetect(did, NetworkInfo);
	}

	public static int transferMessage(Context context, String did, int type,
			Object obj) {
		// The type is set before the switch, so a type with no case below is still sent, carrying
		// only its type.
		json = new MessageJson();
		json.setType(type);
		// Each case casts obj to the payload class for that type; a mismatched object throws
		// ClassCastException before anything is sent, while null casts without error and reaches
		// the setter.
		switch (type) {
		case Constants.CmdType.CHECK_USER:
			json.setCheck_user((CheckUser) obj);
			break;
		case Constants.CmdType.SET_BELL:

			json.setBell((Bell) obj);
			break;
		case Constants.CmdType.SET_LOCK:
			json.setLock((Lock) obj);
			break;
		case Constants.CmdType.SET_ALARM:
			json.setAlarm((Alarm) obj);
			break;
		case Constants.CmdType.SET_USER:
			json.setSet_user((SetUser) obj);
			break;
		case Constants.CmdType.SET_DATE:
			json.setDate((Date) obj);
			break;
		case Constants.CmdType.GET_IMAGE:
			json.setImage((Image) obj);
			break;
		case Constants.CmdType.GET_STATE:
			json.setSession((GetState) obj);
			break;
		case Constants.CmdType.SET_NETWORK:
			json.setNetwork((NetWork) obj);
			break;
		case Constants.CmdType.SET_WIFI:
			json.setWifi((Wifi) obj);
			break;
		case Constants.CmdType.SET_PUSH_STATUS:
			json.setSetPush((GPush) obj);
			break;
		case Constants.CmdType.GET_PUSH_STATUS:
			json.setGetPush((GPush) obj);
			break;
		// Get and set pairs such as MSG_GET_EMAIL and MSG_SET_EMAIL take the same payload class
		// and differ only in which setter receives it.
		case Constants.CmdType.MSG_GET_EMAIL:
			json.setMsgGetEmail((GEmail) obj);
			break;
		case Constants.CmdType.MSG_SET_EMAIL:
			json.setMsgSetEmail((GEmail) obj);
			break;

		case Constants.CmdType.MSG_GET_SD:
			json.setMsgGetSD((GetSD) obj);
			break;
		case Constants.CmdType.MSG_FORMAT_SD:
			json.setMsgFormatSD((FormatSD) obj);
			break;
		case Constants.CmdType.MSG_GET_SD_RECORD_T:
			json.setMsgGetSDRecordT((SDRecordT) obj);
			break;
		case Constants.CmdType.MSG_SET_SD_RECORD_T:
			json.setMsgSetSDRecordT((SDRecordT) obj);
			break;
		case Constants.CmdType.MSG_GET_FTP:
			json.setMsgGetFTP((GFTP) obj);
			break;
		case Constants.CmdType.MSG_SET_FTP:
			json.setMsgSetFTP((GFTP) obj);
			break;
		case Constants.CmdType.MSG_GET_WECHAT:
			json.setMsgGetWechat((GWechat) obj);
			break;
		case Constants.CmdType.MSG_SET_WECHAT:
			json.setMsgSetWechat((GWechat) obj);
			break;
		case Constants.CmdType.SEND_PUSH:
			json.setSendPush((SendPush) obj);
			break;
		case Constants.CmdType.CLOSE_PUSH:
			json.setClosePush((ClosePush) obj);
			break;
		case Constants.CmdType.DEVICE_UPDATE:
			json.setUpdate((Update) obj);
			break;
		case Constants.CmdType.GET_DISTURBING:
			json.setGetDisturbing((Disturbing) obj);
			break;
		// GET_DISTURBING and MSG_DISTURBING both take a Disturbing but fill different fields of
		// the message.
		case Constants.CmdType.MSG_DISTURBING:
			json.setDeviceDisturbing((Disturbing) obj);
			break;
		case Constants.CmdType.SET_VOICE:
			json.setSetVoice((SetVoice) obj);
			break;
		case Constants.CmdType.SET_AV:
			json.setAv((Av) obj);
			break;
		case Constants.CmdType.SET_PWD:
			json.setSetPwd((SetPwd) obj);
			break;
		case Constants.CmdType.GET_PWD:
			json.setGetPwd((GetPwd) obj);
			break;
		case Constants.CmdType.CHECK_PWD:
			json.setCheckPwd((CheckPwd) obj);
			break;
		case Constants.CmdType.ARMING:
			json.setArming((Arming) obj);
			break;
		case Constants.CmdType.MSG_SEND_UTC:
			json.setGSetUTC((GSetUTC) obj);
			break;
		case Constants.CmdType.MSG_GET_MESSAGE_COUNT:
			json.setGGetMessageCount((GGetMessageCount) obj);
			break;
		case Constants.CmdType.MSG_GET_MESSAGE_ITEM:
			json.setGGetMessageItem((GGetMessageItem) obj);
			break;
		case Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB:
			json.setGGetMessageImageThumb((GGetMessageImageThumb) obj);
			break;
		case Constants.CmdType.MSG_GET_MESSAGE_IMAGE:
			json.setGGetMessageImage((GGetMessageImage) obj);
			break;
		case Constants.CmdType.MSG_GET_MESSAGE_VIDEO:
			json.setGGetMessageVideoFile((GGetMessageVideoFile) obj);
			break;
		}
		
		// The sequence number is drawn after the payload is set and goes into the int argument of
		// the native call; the same value is returned at the end.
		int sno = Constants.getRaiseNumber();

		// The message is serialized here for sending; the SEND_PUSH log below serializes it a
		// second time.
		NativeCaller.P2PTransferMessage(context, sno, did,
				GoJsonManager.bean2json(json));

		// Only SEND_PUSH messages are logged; every other type falls to the empty default.
		switch (type) {
		case Constants.CmdType.SEND_PUSH:
			MyFunction.Logi("SEND_PUSH = " + GoJsonManager.bean2json(json));
			break;

		default:
			break;
		}
		
		// Returns the sequence number that went to native code with this message.
		return sno;
	}

	public static int P2PConnect(String did) {
		return NativeCaller.P2PConnect(did);
	}

	public static void P2PDisConnect(String did) {
		// Any exception from the native disconnect is caught and shown through
		// MyFunction.showToastException, so the caller never sees it; the native int result is
		// dropped.
		try {
			NativeCaller.P2PDisConnect(did);
		} catch (Exception e) {
			MyFunction.showToastException(e);
		}

	}

	/**
	 * Sends a message whose only content is its type; unlike transferMessage it keeps the sequence
	 * number to itself and returns nothing.
	 */
	public static void transferMessageGet(Context context, String did, int type) {
		json = new MessageJson();
		int sno = Constants.getRaiseNumber();

		json.setType(type);
		NativeCaller.P2PTransferMessage(context, sno, did,
				GoJsonManager.bean2json(json));
	}

	public static void openAviFileName(String did, String filename,
			String forcc, int iWidth, int iHeight, int framerate) {
		NativeCaller.OpenAviFileName(did, filename, forcc, iWidth, iHeight,
				framerate);
	}

	public static void closeAvi(String did) {
		NativeCaller.CloseAvi(did);
	}

	/**
	 * Pass-through; videotype goes to native code unchanged and the int result is dropped.
	 */
	public static void writeData(String did, byte[] data, int length,
			int videotype) {
		NativeCaller.WriteData(did, data, length, videotype);
	}

	public static void writeAudioData(String did, byte[] audioData,
			int audioLen) {
		NativeCaller.WriteAudioData(did, audioData, audioLen);
	}

	public static int GetProtoVersion() {
		return NativeCaller.GetProtoVersion();
	}

	public static int GetLibVersion() {
		return NativeCaller.GetLibVersion();
	}

	/**
	 * InitSmartConnection, StartSmartConnection and StopSmartConnection each return the native int
	 * result as is.
	 */
	public static int InitSmartConnection(String Target, int ModeV1,
			int ModeV4) {
		return NativeCaller.InitSmartConnection(Target, ModeV1, ModeV4);
	}

	public static int StartSmartConnection(String SSID, String Password,
			String Custom) {
		return NativeCaller.StartSmartConnection(SSID, Password, Custom);
	}

	public static int StopSmartConnection() {
		return NativeCaller.StopSmartConnection();
	}
}
