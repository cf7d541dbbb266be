/*
 * Binds one device id to the callbacks GogoCoreService delivers, and turns them into speaker
 * output, decoded bitmaps, recordings, downloaded files and handler messages. The live constructor
 * registers all four callback kinds, starts the video and audio streams and asks for the lock
 * state. The download constructor registers only the video callback, and OnFileDownload then
 * assembles the clip package by package. H.264 packets pass the static I-frame gate, are copied
 * into an open recording, decoded to a bitmap and pushed to every registered IAVListener, while
 * OnVideoRecv frames go to the static VideoDataInterface. Teardown is close for a live instance
 * and closeit for a download.
 */
package galrania.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceView;

import com.syrevio.util.H264Codec;
import com.syrevio.util.IAVListener;
import com.zalroRex.g827.MyFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import galrania.smart.common.Constants;
import galrania.smart.itf.IAVMsg;
import galrania.smart.itf.IAudio;
import galrania.smart.itf.IMessage;
import galrania.smart.itf.IVideo;
import galrania.smart.json.Info;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;

/**
 * Live audio/video, talk and local recording of one doorbell (8-arg constructor), or the download of
 * an event clip into "<prefix>21.mp4" (5-arg constructor).
 */
public class GodevVideoManager implements IVideo, IAudio, IAVMsg, IMessage {

	/**
	 * Receives every frame that arrives through OnVideoRecv, undecoded, with the sender id, type,
	 * size, dimensions and frame type.
	 */
	public interface VideoDataInterface {
		void callBackVideoData(String cid, int nDataType, byte[] videobuf, int len, int width, int height, int frametype);
	}

	/**
	 * Called once per finished download, with result 250 and the final .mp4 path.
	 */
	public interface MP4DataInterface {
		void downloadMP4Success(int result, String filename, String did, int file_uuid);
	}

	/**
	 * Sample rate in Hz for both playback and microphone capture; 8000 mono 16-bit samples make
	 * 16000 bytes per second.
	 */
	private static final int RATE = 8000;
	/**
	 * Static and set through the static setters, so a single callback serves every instance, live
	 * or download.
	 */
	private static VideoDataInterface videoInterface;
	private static MP4DataInterface mp4Interface;
	/**
	 * Static: ForceRecvIFrame sets it, and the first key packet that any instance accepts clears
	 * it.
	 */
	private static boolean waitIFrame;

	/**
	 * Cleared by firstFrame so the decode-success broadcast goes out once per instance; it is
	 * public, so a caller may set it again to get another broadcast.
	 */
	public boolean isFrist = true;
	private final Context context;
	private final Handler handler;
	private final String did;
	/**
	 * Copy-on-write, so listeners can be added or removed while a frame or AV message is being
	 * delivered without a ConcurrentModificationException.
	 */
	private final List<IAVListener> listeners = new CopyOnWriteArrayList<IAVListener>();
	/**
	 * Only the live constructor creates it, and close uses its presence to tell a live instance
	 * from a download one.
	 */
	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	/**
	 * Volatile because the talk thread polls it; clearing it in stopTalk ends that thread's loop.
	 */
	private volatile boolean talking;
	/**
	 * codecInit becomes true on the first accepted H.264 packet, and close uninitialises H264Codec
	 * only in that case.
	 */
	private boolean recording, codecInit;
	/**
	 * Decoder output at two bytes per pixel, allocated together with the codec.
	 */
	private byte[] rgb;
	private FileOutputStream mp4Out;
	/**
	 * mp4File and mp4Pkgs describe the download in progress; recTime, recFile and thumb describe
	 * the current recording, and thumb is cleared once its picture is saved.
	 */
	private String mp4File, recTime, recFile, thumb;
	private int mp4Pkgs;
	private String codec = "H264"; // of the stream: JPEG frames come through OnVideoRecv

	public GodevVideoManager(Context context, Handler handler, String name, String did, int pushTypeInt,
			String timestamp, String pushDate, SurfaceView sfv) {
		this.context = context;
		this.handler = handler;
		this.did = did;
		GogoCoreService.RegisterVideo(this);
		GogoCoreService.RegisterAudio(this);
		GogoCoreService.RegisterAVMsg(this);
		GogoCoreService.RegisterMessage(this);
		// The buffer is twice the minimum the platform reports for 8000 Hz mono 16-bit, which
		// leaves headroom for network bursts in stream mode.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT) * 2, AudioTrack.MODE_STREAM);
		// The video stream starts before the audio so that the track is already playing when audio
		// packets arrive.
		Command.video(Command.VIDEO_PPPP_START, did);
		startAudio();
		// The answer comes back through OnMessageRecv as GET_LOCK and is handed to the handler.
		Command.transferMessageGet(context, did, Constants.CmdType.GET_LOCK);
	}

	/**
	 * Used only for downloading a clip: only RegisterVideo is called, no AudioTrack is made and no
	 * stream is started, so close skips the audio teardown.
	 */
	public GodevVideoManager(Context context, Handler handler, String name, String did, int devicePosition) {
		this.context = context;
		this.handler = handler;
		this.did = did;
		GogoCoreService.RegisterVideo(this);
	}

	public static void setVideoInterface(VideoDataInterface i) {
		videoInterface = i;
	}

	public static void setMP4Interface(MP4DataInterface i) {
		mp4Interface = i;
	}

	/**
	 * Makes OnVideoH264Recv drop packets until one carries an IDR slice or an SPS, so decoding and
	 * recording restart at a point the decoder can use.
	 */
	public static void ForceRecvIFrame() {
		waitIFrame = true;
	}

	public void regAVListener(IAVListener l) {
		listeners.add(l);
	}

	public void unregAVListener(IAVListener l) {
		listeners.remove(l);
	}

	/**
	 * The track is started first because OnAudioRecv writes only while the track is playing, and
	 * packets that arrive earlier are dropped.
	 */
	public void startAudio() {
		audioTrack.play();
		Command.audio(Command.AUDIO_PPPP_START, did);
	}

	/**
	 * Pausing and then flushing discards queued samples, so startAudio resumes with fresh audio
	 * and no stale backlog.
	 */
	public void stopAudio() {
		Command.audio(Command.AUDIO_PPPP_STOP, did);
		audioTrack.pause();
		audioTrack.flush();
	}

	/**
	 * The AudioRecord is created on the first call and reused afterwards. If it fails to
	 * initialise, the method returns without sending the start-talk command and without starting a
	 * thread.
	 */
	public void startTalk() {
		if (audioRecord == null) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT) * 2);
		}
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			return;
		}
		Command.audio(Command.AUDIO_PPPP_START_TALK, did);
		// The thread keeps its own reference, so it does not depend on the field that releaseTalk
		// may set to null.
		final AudioRecord rec = audioRecord;
		rec.startRecording();
		talking = true;
		new Thread() {
			public void run() {
				// 640 bytes are 320 samples, which is 40 ms of audio at 8000 Hz, sent in one call
				// per read.
				byte[] buf = new byte[640];
				while (talking) {
					int n = rec.read(buf, 0, buf.length);
					if (n > 0) {
						Command.P2PSendAudioData(did, buf, n);
					}
				}
			}
		}.start();
	}

	/**
	 * Does nothing unless talking, so close can call it whether or not a talk was started.
	 */
	public void stopTalk() {
		if (talking) {
			talking = false;
			audioRecord.stop();
			Command.audio(Command.AUDIO_PPPP_STOP_TALK, did);
		}
	}

	/**
	 * Releases only once talking is false, so stopTalk has to come first, which is the order close
	 * uses.
	 */
	public void releaseTalk() {
		if (audioRecord != null && !talking) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/** Starts local recording, or stops it and adds the clip to the device album. */
	public void startTakeVideo() {
		// A second call ends the recording, closes the file and logs it with the time and path
		// chosen at its start.
		if (recording) {
			recording = false;
			Command.closeAvi(did);
			DBManager.getInstance(context).insertImageLog(did, recTime, recFile, "video");
			return;
		}
		// The same timestamp names the file and goes into the database row when the recording
		// stops.
		recTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_PATH);
		dir.mkdirs();
		recFile = new File(dir, did + " " + recTime + ".mp4").getAbsolutePath();
		// The codec is "H264" unless an OnVideoRecv frame has already set it to "MJPG", and it
		// stays fixed for the whole file.
		Command.openAviFileName(did, recFile, codec, 1280, 720, 15);
		thumb = MyFunction.getContextImageFile(recFile);
		recording = true;
	}

	/**
	 * Runs closeit first so the video callback is unregistered before the streams stop; the rest
	 * applies only to a live instance, which has an audio track.
	 */
	public void close() {
		closeit();
		if (audioTrack != null) {
			stopTalk();
			releaseTalk();
			Command.video(Command.VIDEO_PPPP_STOP, did);
			Command.audio(Command.AUDIO_PPPP_STOP, did);
			GogoCoreService.RegisterAudio(null);
			GogoCoreService.RegisterAVMsg(null);
			GogoCoreService.RegisterMessage(null);
			audioTrack.release();
			// The codec is uninitialised only if an H.264 packet ever initialised it.
			if (codecInit) {
				H264Codec.UninitCodec();
			}
		}
	}

	/**
	 * Ends a download as well: an unfinished clip stays under its .tmp name, because the rename
	 * happens only after the last package.
	 */
	public void closeit() {
		GogoCoreService.RegisterVideo(null);
		if (mp4Out != null) {
			try {
				mp4Out.close();
			} catch (IOException e) {
			}
			mp4Out = null;
		}
	}

	/** The album shows a recording by the picture next to it ("x.jpg" for "x.mp4"): its first frame. */
	private void saveThumb(Bitmap bmp) {
		// The thumb path is cleared after the first save, so only the first frame after recording
		// starts is written.
		if (recording && thumb != null && bmp != null) {
			MyFunction.saveBitmap(bmp, thumb);
			thumb = null;
		}
	}

	private void firstFrame() {
		if (isFrist) {
			isFrist = false;
			// from the main thread, so that a screen still in onCreate has registered for it
			handler.post(new Runnable() {
				@Override
				public void run() {
					GogoAppInfo.lbm.sendBroadcast(new Intent(Constants.Action.H264DECODE_SUCCESS));
				}
			});
		}
	}

	@Override
	public void OnVideoRecv(String id, byte[] data, int size, int dataType, int w, int h, int ts, int frametype) {
		// Seeing any frame here switches the codec that the next recording will declare.
		codec = "MJPG";
		if (recording) {
			Command.writeData(did, data, size, frametype);
			// While recording, every frame is decoded, but saveThumb keeps only the first bitmap.
			saveThumb(BitmapFactory.decodeByteArray(data, 0, size));
		}
		firstFrame();
		if (videoInterface != null) {
			videoInterface.callBackVideoData(id, dataType, data, size, w, h, frametype);
		}
	}

	@Override
	public void OnVideoH264Recv(String id, byte[] data, int type, int size) {
		// The NAL type is the low five bits of the byte after a 4-byte start code. For example,
		// 0x65 gives 5 (IDR) and 0x67 gives 7 (SPS), and both pass, while 0x41 gives 1 and is
		// dropped.
		if (waitIFrame) {
			int nal = data[4] & 0x1f;
			if (nal != 5 && nal != 7) {
				return;
			}
			waitIFrame = false;
		}
		// The raw packet is written before decoding, so a recording does not depend on the decode
		// succeeding.
		if (recording) {
			Command.writeData(did, data, size, type);
		}
		// Lazy setup on the first accepted packet; the buffer holds 1920 × 1080 × 2 = 4147200
		// bytes, enough for 1080p at two bytes per pixel.
		if (!codecInit) {
			H264Codec.InitCodec((byte) 0);
			rgb = new byte[1920 * 1080 * 2];
			codecInit = true;
		}
		int[] wh = new int[2];
		// A frame counts only when the decoder returns a positive value and reports a non-zero
		// width.
		if (H264Codec.H264Decode(data, rgb, size, wh) > 0 && wh[0] > 0) {
			int[] px = new int[wh[0] * wh[1]];
			for (int i = 0; i < px.length; i++) {
				// Each pixel is read as little-endian RGB565, and its 5-, 6- and 5-bit fields are
				// shifted into the top bits of opaque ARGB. For example, bytes 00 F8 give 0xF800,
				// which becomes 0xFFF80000, and FF FF becomes 0xFFF8FCF8.
				int p = (rgb[2 * i] & 0xff) | (rgb[2 * i + 1] & 0xff) << 8;
				px[i] = 0xff000000 | (p & 0xf800) << 8 | (p & 0x7e0) << 5 | (p & 0x1f) << 3;
			}
			Bitmap bmp = Bitmap.createBitmap(px, wh[0], wh[1], Bitmap.Config.ARGB_8888);
			saveThumb(bmp);
			firstFrame();
			for (IAVListener l : listeners) {
				l.updateVFrame(bmp);
			}
		}
	}

	@Override
	public void OnFileDownload(String id, byte[] data, int size, int pkgNum, int totalPkgs, int fileUUID) {
		try {
			if (mp4Out == null) {
				mp4File = Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/"
						+ MyFunction.GetAlarmLogFilePrefixFromCreateTime(did, StringUtil.formatLogTimestamp("" + fileUUID)) + "21.mp4";
				new File(mp4File).getParentFile().mkdirs();
				mp4Out = new FileOutputStream(mp4File + ".tmp");
				mp4Pkgs = 0;
			}
			mp4Out.write(data, 0, size);
			// With totalPkgs = 3, the third call closes the stream, renames the file and reports
			// success.
			if (++mp4Pkgs >= totalPkgs) {
				mp4Out.close();
				mp4Out = null;
				// The rename means the final .mp4 name appears only for a complete file.
				new File(mp4File + ".tmp").renameTo(new File(mp4File));
				if (mp4Interface != null) {
					mp4Interface.downloadMP4Success(250, mp4File, id, fileUUID);
				}
			}
		} catch (IOException e) {
			// On a write or open failure the handler gets 251, and the next package starts a new
			// file with the count reset.
			mp4Out = null;
			handler.sendEmptyMessage(251);
		}
	}

	@Override
	public void OnAudioRecv(String id, byte[] data, int len) {
		if (recording) {
			Command.writeAudioData(did, data, len);
		}
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.write(data, 0, len);
		}
	}

	@Override
	public void OnAVMsgRecv(String id, int what, int arg) {
		for (IAVListener l : listeners) {
			l.updateAVInfo(what, arg, null);
		}
	}

	@Override
	public void OnMessageRecv(String id, int type, Object obj, int result) {
		// Messages for other devices are ignored; a suffix match is used on the id.
		if (!id.endsWith(did)) {
			return;
		}
		// The lock state is passed on with its object; notifications map to handler codes 3, 0 and
		// 8, and CALL_OVER also carries its timestamp.
		if (type == Constants.CmdType.GET_LOCK) {
			handler.obtainMessage(Constants.CmdType.GET_LOCK, obj).sendToTarget();
		} else if (type == Constants.CmdType.NOTIFY_MESSAGE) {
			Info info = (Info) obj;
			if (info.getType() == Constants.OTHRT_USER_AGREE) {
				handler.sendEmptyMessage(3);
			} else if (info.getType() == Constants.CALL_WAIT_TIMEOUT) {
				handler.sendEmptyMessage(0);
			} else if (info.getType() == Constants.CALL_OVER) {
				handler.obtainMessage(8, info.getTimestamp()).sendToTarget();
			}
		}
	}
}
