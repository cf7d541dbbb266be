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
	 * Shared across calls and replaced by every transferMessage and transferMessageGet call, so it
	 * holds only the last message built.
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
	 * The steps run in this order: set the server ID, register the callback context, then start
	 * P2P. The return value comes from P2PInitialize alone.
	 */
	public static int init(Context context, String sererUID) {
		NativeCaller.Init(sererUID);
		NativeCaller.RegisterCallBack(context);
		return NativeCaller.P2PInitialize();
	}

	/**
	 * Reverses init: the callback is cleared to null before the native layer is torn down.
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
			DelayandStartAudio myThread = new DelayandStartAudio();
			myThread.setDid(did);
			Thread thread = new Thread(myThread);
			thread.start();
			break;
		case AUDIO_PPPP_STOP:
			MyFunction.Log("Control Audio...0");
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
		switch (ctrltype) {
		case VIDEO_PPPP_START:
			NativeCaller.P2PCtrlVideo(did, 1);
			break;
		case VIDEO_PPPP_STOP:
			NativeCaller.P2PCtrlVideo(did, 0);
			break;
		}
	}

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

	public static void netWorkDetect(String did, String NetworkInfo) {
		NativeCaller.P2PNetworkDetect(did, NetworkInfo);
	}

	/**
	 * Builds a MessageJson whose payload slot is chosen by type, sends it, and returns the
	 * sequence number it was sent with. obj must be the class its case casts to, or a
	 * ClassCastException is thrown before anything is sent. A type with no case is sent with only
	 * its type field set.
	 */
	public static int transferMessage(Context context, String did, int type,
			Object obj) {
		json = new MessageJson();
		json.setType(type);
		switch (type) {
		case 1:
			json.setCheck_user((CheckUser) obj);
			break;
		case 3:

			json.setBell((Bell) obj);
			break;
		case 5:
			json.setLock((Lock) obj);
			break;
		case 7:
			json.setAlarm((Alarm) obj);
			break;
		case 9:
			json.setSet_user((SetUser) obj);
			break;
		case 11:
			json.setDate((Date) obj);
			break;
		case 15:
			json.setImage((Image) obj);
			break;
		case 16:
			json.setSession((GetState) obj);
			break;
		case 20:
			json.setNetwork((NetWork) obj);
			break;
		case 22:
			json.setWifi((Wifi) obj);
			break;
		case 59:
			json.setSetPush((GPush) obj);
			break;
		// Get and set pairs share one payload class. For example, 46 and 59 both take GPush, and
		// 49 and 50 both take GEmail.
		case 46:
			json.setGetPush((GPush) obj);
			break;
		case 49:
			json.setMsgGetEmail((GEmail) obj);
			break;
		case 50:
			json.setMsgSetEmail((GEmail) obj);
			break;

		case 51:
			json.setMsgGetSD((GetSD) obj);
			break;
		case 52:
			json.setMsgFormatSD((FormatSD) obj);
			break;
		case 53:
			json.setMsgGetSDRecordT((SDRecordT) obj);
			break;
		case 54:
			json.setMsgSetSDRecordT((SDRecordT) obj);
			break;
		case 55:
			json.setMsgGetFTP((GFTP) obj);
			break;
		case 56:
			json.setMsgSetFTP((GFTP) obj);
			break;
		case 57:
			json.setMsgGetWechat((GWechat) obj);
			break;
		case 58:
			json.setMsgSetWechat((GWechat) obj);
			break;
		case 31:
			json.setSendPush((SendPush) obj);
			break;
		case 32:
			json.setClosePush((ClosePush) obj);
			break;
		case 28:
			json.setUpdate((Update) obj);
			break;
		case 36:
			json.setGetDisturbing((Disturbing) obj);
			break;
		case 35:
			json.setDeviceDisturbing((Disturbing) obj);
			break;
		case 42:
			json.setSetVoice((SetVoice) obj);
			break;
		case 25:
			json.setAv((Av) obj);
			break;
		case 39:
			json.setSetPwd((SetPwd) obj);
			break;
		case 40:
			json.setGetPwd((GetPwd) obj);
			break;
		case 41:
			json.setCheckPwd((CheckPwd) obj);
			break;
		case 37:
			json.setArming((Arming) obj);
			break;
		case 60:
			json.setGSetUTC((GSetUTC) obj);
			break;
		case 61:
			json.setGGetMessageCount((GGetMessageCount) obj);
			break;
		case 62:
			json.setGGetMessageItem((GGetMessageItem) obj);
			break;
		case 63:
			json.setGGetMessageImageThumb((GGetMessageImageThumb) obj);
			break;
		case 64:
			json.setGGetMessageImage((GGetMessageImage) obj);
			break;
		case 65:
			json.setGGetMessageVideoFile((GGetMessageVideoFile) obj);
			break;
		}
		
		// A fresh number is drawn on every call, after the payload is set and before the send.
		int sno = Constants.getRaiseNumber();

		NativeCaller.P2PTransferMessage(context, sno, did,
				GoJsonManager.bean2json(json));

		// Only type 31 is logged, and logging serializes the message a second time.
		switch (type) {
		case 31:
			MyFunction.Logi("SEND_PUSH = " + GoJsonManager.bean2json(json));
			break;

		default:
			break;
		}
		
		return sno;
	}

	public static int P2PConnect(String did) {
		return NativeCaller.P2PConnect(did);
	}

	/**
	 * A failure here is shown as a toast and not passed on to the caller.
	 */
	public static void P2PDisConnect(String did) {
		try {
			NativeCaller.P2PDisConnect(did);
		} catch (Exception e) {
			MyFunction.showToastException(e);
		}

	}

	/**
	 * Sends a message that carries only its type. A sequence number is drawn as in
	 * transferMessage, but it is not returned.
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
