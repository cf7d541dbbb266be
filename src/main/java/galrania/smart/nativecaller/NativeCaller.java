/*
 * Declares the JNI entry points into the native libraries loaded below; every method is static
 * native, so the class keeps no Java state and each call goes straight to native code. Command is
 * the caller shown for these methods.
 */
package galrania.smart.nativecaller;

import android.content.Context;

public class NativeCaller {

	private static final String LOG_TAG = "NativeCaller";

	static {
		// Libraries load in this order when the class is first initialized; if one cannot be
		// found, System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize,
		// so none of its native methods can be called.
		System.loadLibrary("gogo-r17");
		System.loadLibrary("mp4v2"); // mp4 library
		System.loadLibrary("faac");
	}

	public static native int GetVersion(String pbUCID);

	public static native int Init(String pbP2PServerID);

	public static native void Uninit();

	public static native int P2PInitialize();

	public static native int P2PUninit();

	/**
	 * Command passes an application Context here in init and null in unInit.
	 */
	public static native int RegisterCallBack(Context obj);

	public static native int P2PNetworkDetect(String peerName,
			String networkInfo);

	public static native int StartSearch();

	public static native int StopSearch();

	public static native int P2PConnect(String peerName);

	public static native int P2PDisConnect(String peerName);

	public static native int P2PCtrlAudio(String peerName, int value);

	public static native int P2PCtrlVideo(String peerName, int value);

	public static native int P2PCtrlTalk(String peerName, int value);

	public static native int P2PSendAudioData(String sID, byte[] dataBuf,
			int datalen);

	public static native int OpenAviFileName(String peerName, String aviName,
                                             String forcc, int framesize, int width, int height);

	public static native int WriteData(String peerName, byte[] dataBuf,
                                       int datalen, int videotype);

	public static native int WriteAudioData(String peerName, byte[] dataBuf,
			int datalen);

	public static native int CloseAvi(String peerName);

	/**
	 * Command passes a sequence number from Constants.getRaiseNumber as the int argument and the
	 * JSON text of a MessageJson as data.
	 */
	public static native int P2PTransferMessage(Context ctx, int msgType,
                                                String sID, String data);

	public static native int StartVideoRecord(String peerName, String aviName);

	public static native int StopVideoRecord(String peerName);

	public static native int StartPlayBack(String peerName);

	public static native int StopPlayBack(String peerName);

	public static native int GetProtoVersion();

	public static native int GetLibVersion();

	public static native int InitSmartConnection(String strTarget, int ModeV1,
			int ModeV4);

	public static native int StartSmartConnection(String SSID, String Password,
			String Custom);

	public static native int StopSmartConnection();
}
