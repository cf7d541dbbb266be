// Stands in for the doorbell: a Robolectric shadow of NativeCaller (the P2P library and the doorbells
// behind it). It answers from the state in stubs/doorbells.json (or -Dgbell.doorbells=FILE), kept in memory.
// Its recording natives mux into MP4 with jcodec, where the native library muxes with mp4v2.
package host;

import android.content.Context;
import android.graphics.*;

import com.google.gson.*;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import galrania.smart.json.MessageJson;
import galrania.smart.nativecaller.NativeCaller;
import galrania.smart.system.GogoCoreService;
import galrania.smart.utils.GoJsonManager;

@Implements(NativeCaller.class)
public class ShadowNativeCaller {

	static class Data {
		List<Doorbell> doorbells;
		JsonObject factory;
	}

	static class Doorbell {
		String did, adminPwd, visitorPwd, ssid; // ssid null: waiting for Wi-Fi
		boolean activated, h264; // h264: streams H.264, else JPEG frames
		JsonObject settings;
		transient boolean wifiGiven;
		transient String peer; // the did the app is connected with
		transient List<Event> events = new ArrayList<>();
	}

	static class Event {
		int num, type, dealResult;
		String uuid; // the event's time in epoch seconds, also its type-27 timestamp
		long at;
	}

	// get type -> reply key; set type -> {request key, key it is stored under}
	private static final Map<Integer, String> GETS = new HashMap<>();
	private static final Map<Integer, String[]> SETS = new HashMap<>();
	static {
		for (String s : ("2 bell,4 lock,6 alarm,8 get_user,10 date,19 network,24 wifi_list,36 getDisturbing,38 getArming,"
				+ "43 getVoice,44 getNetwork,45 getVersion,46 getPush,49 msgGetEmail,51 msgGetSD,52 msgFormatSD,"
				+ "53 msgGetSDRecordT,55 msgGetFTP,57 msgGetWechat").split(",")) {
			GETS.put(Integer.valueOf(s.split(" ")[0]), s.split(" ")[1]);
		}
		for (String s : ("3 bell bell,5 lock lock,7 alarm alarm,11 date date,20 network network,"
				+ "35 deviceDisturbing getDisturbing,37 arming getArming,42 setVoice getVoice,50 msgSetEmail msgGetEmail,"
				+ "54 msgSetSDRecordT msgGetSDRecordT,56 msgSetFTP msgGetFTP,58 msgSetWechat msgGetWechat,59 setPush getPush").split(",")) {
			String[] p = s.split(" ");
			SETS.put(Integer.valueOf(p[0]), new String[] {p[1], p[2]});
		}
	}

	private static ScheduledExecutorService ex;
	private static Map<String, Doorbell> bells;
	private static volatile GogoCoreService service;
	private static final Set<String> playback = new HashSet<>();
	private static final Map<String, ScheduledFuture<?>> streams = new HashMap<>();
	private static final Map<String, Recording> avi = new HashMap<>();
	private static final Map<String, Integer> talk = new HashMap<>();
	private static final Set<String> keyFrame = new HashSet<>(); // dids whose next H.264 frame is a key frame
	private static int lastTs;
	private static final List<String> got = new ArrayList<>();

	/** A new doorbell state; HostRunner calls it before each test. */
	public static synchronized void reset() {
		if (ex != null) {
			ex.shutdownNow();
		}
		for (String did : new ArrayList<>(avi.keySet())) {
			CloseAvi(did);
		}
		ex = null;
		bells = null;
		service = null;
		playback.clear();
		streams.clear();
		talk.clear();
		keyFrame.clear();
		got.clear();
	}

	/** The messages the doorbells got from the app, in order, as sent. */
	public static synchronized List<String> received() {
		return new ArrayList<>(got);
	}

	@Implementation protected static void __staticInitializer__() { }

	/** Presses the doorbell's button: records a call event and tells a connected app (type 27). */
	public static synchronized String press(String did) {
		Doorbell b = find(did);
		Event e = new Event();
		e.num = b.events.size() + 1;
		e.type = 1;
		e.at = System.currentTimeMillis();
		lastTs = Math.max((int) (e.at / 1000), lastTs + 1);
		e.uuid = String.valueOf(lastTs);
		b.events.add(e);
		if (b.peer != null) {
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(e.at));
			send(b.peer, o("type", 27, "info", o("type", 1, "timestamp", e.uuid, "szDate", date)));
		}
		return e.uuid;
	}

	/** Bytes of talk audio the doorbell has received from the app. */
	public static synchronized int talkBytes(String did) {
		Integer n = talk.get(key(did));
		return n == null ? 0 : n;
	}

	/** The streams running to the app: "v" (video) or "a" (audio) followed by the did. */
	public static synchronized Set<String> streams() {
		return new HashSet<>(streams.keySet());
	}

	@Implementation protected static int Init(String server) { return 0; }
	@Implementation protected static void Uninit() { }
	@Implementation protected static int P2PInitialize() { return 0; }
	@Implementation protected static int StopSearch() { return 0; }
	@Implementation protected static int InitSmartConnection(String target, int v1, int v4) { return 0; }
	@Implementation protected static int StopSmartConnection() { return 0; }
	@Implementation protected static int P2PCtrlTalk(String did, int on) { return 0; }

	@Implementation
	protected static synchronized int RegisterCallBack(Context ctx) {
		service = (GogoCoreService) ctx;
		return 0;
	}

	@Implementation
	protected static synchronized int StartSearch() {
		for (Doorbell b : all().values()) {
			if (b.ssid != null) {
				final String did = b.did;
				final int st = b.activated ? 0 : b.wifiGiven ? 1 : 2;
				post(() -> service.OnSearchRecv(did, st, "127.0.0.1"));
			}
		}
		return 0;
	}

	@Implementation
	protected static synchronized int StartSmartConnection(String ssid, String pwd, String custom) {
		for (Doorbell b : all().values()) {
			if (b.ssid == null) {
				b.ssid = ssid;
				b.wifiGiven = true;
			}
		}
		return 0;
	}

	@Implementation
	protected static synchronized int P2PConnect(final String did) {
		Doorbell b = find(did);
		final int st = b == null ? 5 : b.ssid == null ? 6 : 12;
		if (st == 12) {
			b.peer = did;
		}
		post(() -> service.OnP2pConnectRecv(did, 0, st));
		return 0;
	}

	@Implementation
	protected static synchronized int P2PDisConnect(String did) {
		Doorbell b = find(did);
		if (b != null) {
			b.peer = null;
		}
		stop("v" + key(did));
		stop("a" + key(did));
		return 0;
	}

	@Implementation
	protected static synchronized int P2PTransferMessage(Context ctx, int sno, String did, String data) {
		Doorbell b = find(did);
		if (b == null || b.peer == null) {
			return -1;
		}
		got.add(data);
		int t = GoJsonManager.json2Bean(data, MessageJson.class).getType();
		JsonObject q = GoJsonManager.json2Bean(data, JsonObject.class); // request-only fields have no getters
		JsonObject r = o("type", t);
		JsonObject p;
		Event e;
		switch (t) {
			case 41: {
				String pwd = q.getAsJsonObject("checkPwd").get("password").getAsString();
				int res = pwd.equals(b.adminPwd) ? 0 : pwd.equals(b.visitorPwd) ? 1 : -1;
				r.add("checkPwd", o("result", res, "password", pwd));
				break;
			}
			case 39:
				p = q.getAsJsonObject("setPwd");
				if (p.has("adminPwd")) {
					b.adminPwd = p.get("adminPwd").getAsString();
					b.activated = true;
				}
				if (p.has("visitorPwd")) {
					b.visitorPwd = p.get("visitorPwd").getAsString();
				}
				r.add("setPwd", p);
				break;
			case 40:
				r.add("getPwd", o("adminPwd", b.adminPwd, "visitorPwd", b.visitorPwd));
				break;
			case 31:
			case 32:
				r.addProperty("result", 1);
				break;
			case 22:
				b.ssid = q.getAsJsonObject("wifi").get("ssid").getAsString();
			case 21:
				r.add("wifi", o("nResult", 0, "ssid", b.ssid));
				break;
			case 23:
				break;
			case 15: {
				final String peer = b.peer;
				final int id = q.getAsJsonObject("image").get("id").getAsInt();
				e = event(b, String.valueOf(id));
				final byte[] jpg = jpeg(e == null ? id : e.num * 3, 640, 480);
				post(() -> service.OnImageRecv(peer, jpg, jpg.length, 0, 640, 480, id));
				return 0;
			}
			case 16: {
				String id = q.getAsJsonObject("session").get("id").getAsString();
				e = event(b, id);
				int wait = b.settings.getAsJsonObject("bell").get("nWait").getAsInt();
				boolean live = e != null && e.num == b.events.size() && System.currentTimeMillis() - e.at < wait * 1000L;
				r.add("session", o("id", id, "result", live ? 0 : 1));
				break;
			}
			case 25:
				p = q.getAsJsonObject("av");
				e = p.has("szEventID") ? event(b, p.get("szEventID").getAsString()) : null;
				if (e != null && p.get("streamid").getAsInt() == 22) {
					e.dealResult = 1;
				}
				if (p.get("streamid").getAsInt() == 84 || p.get("streamid").getAsInt() == 85) {
					keyFrame.add(key(did)); // a new quality begins with a key frame
				}
				return 0;
			case 28: {
				p = q.getAsJsonObject("update");
				boolean got = p.has("downUrl") && !p.get("downUrl").getAsString().isEmpty();
				later(b.peer, o("type", 28, "update", o("downSuccess", got ? 1 : 0)), 1);
				if (got) {
					later(b.peer, o("type", 28, "update", o("md5Match", 1)), 2);
					later(b.peer, o("type", 28, "update", o("updateResult", 1)), 3);
				}
				return 0;
			}
			case 61: {
				int local = q.getAsJsonObject("getEventCount").get("localLatestNum").getAsInt();
				int n = b.events.size();
				int err = local > n ? 1 : 0;
				r.add("getEventCount", o("count", n, "updateCount", n - (err == 1 ? 0 : Math.max(local, 0)), "latestNum", n, "error", err));
				break;
			}
			case 62: {
				p = q.getAsJsonObject("getSomeEvent");
				int latest = Math.min(p.get("latestNum").getAsInt(), b.events.size());
				int want = p.get("requestNum").getAsInt();
				JsonArray arr = new JsonArray();
				for (int i = latest; i >= 1 && i > latest - want; i--) {
					Event v = b.events.get(i - 1);
					arr.add(o("type", v.type, "UUID", v.uuid, "num", v.num, "dealResult", v.dealResult));
				}
				r.add("getSomeEvent", o("eventArr", arr, "error", 0, "requestNum", want, "latestNum", latest));
				break;
			}
			case 63:
			case 64: {
				String k = t == 63 ? "getEventSnapT" : "getEventSnapS";
				p = q.getAsJsonObject(k);
				e = event(b, p.get("UUID").getAsString());
				int img = p.has("imgNum") ? p.get("imgNum").getAsInt() : 0;
				JsonArray imgs = new JsonArray();
				for (int i = t == 63 ? 0 : img; i < (t == 63 ? 3 : img + 1); i++) {
					imgs.add(e == null ? "" : Base64.getEncoder().encodeToString(jpeg(e.num * 3 + i, t == 63 ? 160 : 640, t == 63 ? 120 : 480)));
				}
				r.add(k, o("UUID", p.get("UUID").getAsString(), "num", e == null ? 0 : e.num, "imgNum", img,
						"snapImg", imgs, "theImgCount", 3, "error", e == null ? 1 : 0));
				break;
			}
			case 65:
				p = q.getAsJsonObject("getRecordF");
				e = event(b, p.get("UUID").getAsString());
				r.add("getRecordF", o("UUID", p.get("UUID").getAsString(), "num", e == null ? 0 : e.num, "result", e == null ? 0 : 1));
				send(b.peer, r);
				if (e != null && playback.remove(key(did))) {
					sendClip(b.peer, e);
				}
				return 0;
			default:
				if (GETS.containsKey(t)) {
					r.add(GETS.get(t), b.settings.get(GETS.get(t)));
					break;
				}
				if (SETS.containsKey(t) && q.has(SETS.get(t)[0])) {
					b.settings.add(SETS.get(t)[1], q.get(SETS.get(t)[0]));
				}
				return 0; // sets, 12, 30, 60: no reply
		}
		send(b.peer, r);
		return 0;
	}

	/**
	 * Live view: a frame every 100 ms until stopped. A doorbell whose entry says h264 sends H.264 (Annex B),
	 * beginning with a key frame with SPS and PPS; the others send JPEG frames (nDataType 1, MJPEG).
	 */
	@Implementation
	protected static synchronized int P2PCtrlVideo(String did, int on) {
		int[] n = {0};
		if (find(did) != null && find(did).h264) {
			H264Encoder enc = H264Encoder.createH264Encoder();
			enc.setKeyInterval(4096); // other than each 7 minutes, key frames come when asked: at the start, a new quality, a recording
			keyFrame.add(key(did));
			return stream("v", did, on, 100, () -> {
				boolean key = keyFrame.remove(key(did));
				byte[] f = h264(enc, paint(n[0]++, 320, 240), key);
				service.OnVideoH264Recv(did, f, key ? 1 : 0, f.length);
			});
		}
		return stream("v", did, on, 100, () -> {
			byte[] f = jpeg(n[0]++, 320, 240);
			service.OnVideoRecv(did, f, f.length, 1, 320, 240, n[0] * 100, 0);
		});
	}

	/** Doorbell microphone: 40 ms frames of 8 kHz 16-bit mono PCM (a 400 Hz tone) until stopped. */
	@Implementation
	protected static synchronized int P2PCtrlAudio(String did, int on) {
		byte[] pcm = new byte[640];
		for (int i = 0; i < 320; i++) {
			short s = (short) (3000 * Math.sin(2 * Math.PI * i / 20));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return stream("a", did, on, 40, () -> service.OnAudioRecv(did, pcm, pcm.length));
	}

	private static int stream(String kind, String did, int on, int ms, Runnable frame) {
		if (on == 0 || find(did) == null || find(did).peer == null) {
			stop(kind + key(did));
		} else if (!streams.containsKey(kind + key(did))) {
			// a frame goes out whole before a recording opens, so that the recording's first frame is the one that follows
			streams.put(kind + key(did), ex().scheduleAtFixedRate(guard(() -> {
				synchronized (ShadowNativeCaller.class) {
					frame.run();
				}
			}), 0, ms, TimeUnit.MILLISECONDS));
		}
		return 0;
	}

	@Implementation
	protected static synchronized int P2PSendAudioData(String did, byte[] buf, int len) {
		talk.put(key(did), talkBytes(did) + len);
		return 0;
	}

	@Implementation
	protected static synchronized int StartPlayBack(String did) {
		playback.add(key(did));
		return 0;
	}

	/** A recording: an MP4 with a video track in the codec the app names and the 8 kHz 16-bit mono sound. */
	static class Recording {
		SeekableByteChannel out;
		MP4Muxer mux;
		boolean h264;
		CodecMP4MuxerTrack video;
		PCMMP4MuxerTrack sound;
		Packet last; // written once the next frame gives its duration
		long start = System.currentTimeMillis();
	}

	/** forcc "H264" records H.264, any other MJPEG; the size is read from the frames. */
	@Implementation
	protected static synchronized int OpenAviFileName(String did, String file, String forcc, int framesize, int w, int h) {
		Recording r;
		try {
			r = record(new File(file), "H264".equals(forcc));
		} catch (IOException e) {
			return -1;
		}
		avi.put(key(did), r);
		if (r.h264) {
			keyFrame.add(key(did)); // the library asks the doorbell for a key frame to begin the recording with
		}
		return 0;
	}

	@Implementation
	protected static synchronized int WriteData(String did, byte[] buf, int len, int videotype) {
		Recording r = avi.get(key(did));
		try {
			addFrame(r, Arrays.copyOf(buf, len), System.currentTimeMillis() - r.start);
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static synchronized int WriteAudioData(String did, byte[] buf, int len) {
		Recording r = avi.get(key(did));
		try {
			if (r.sound == null) {
				r.sound = r.mux.addPCMAudioTrack(AudioFormat.MONO_S16_LE(8000));
			}
			r.sound.addSamples(ByteBuffer.wrap(Arrays.copyOf(buf, len)));
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static synchronized int CloseAvi(String did) {
		Recording r = avi.remove(key(did));
		try {
			finish(r, System.currentTimeMillis() - r.start);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static Recording record(File file, boolean h264) throws IOException {
		Recording r = new Recording();
		r.out = NIOUtils.writableChannel(file);
		r.mux = MP4Muxer.createMP4MuxerToChannel(r.out);
		r.h264 = h264;
		return r;
	}

	/** Adds a frame shown from ms on (since the recording opened); the video track begins with a key frame. */
	private static void addFrame(Recording r, byte[] frame, long ms) throws IOException {
		ByteBuffer f = ByteBuffer.wrap(frame);
		if (r.video == null) {
			if (r.h264 && !H264Utils.isByteBufferIDRSlice(f.duplicate())) {
				return;
			}
			Size size; // from the key frame's SPS, or the JPEG's header
			if (r.h264) {
				VideoSampleEntry sps = (VideoSampleEntry) H264Utils.createMOVSampleEntryFromBytes(f.duplicate());
				size = new Size(sps.getWidth(), sps.getHeight());
			} else {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(frame, 0, frame.length, o);
				size = new Size(o.outWidth, o.outHeight);
			}
			r.video = r.mux.addTrack(new CodecMP4MuxerTrack(r.mux.getNextTrackId(), MP4TrackType.VIDEO, r.h264 ? Codec.H264 : Codec.JPEG));
			r.video.addSampleEntry(VideoSampleEntry.videoSampleEntry(r.h264 ? "avc1" : "jpeg", size, "JCodec"));
		}
		flush(r, ms);
		r.last = Packet.createPacket(f, ms, 1000, 0, 0, r.h264 ? Packet.FrameType.UNKNOWN : Packet.FrameType.KEY, null);
	}

	/** Writes the frame held back, lasting until ms. */
	private static void flush(Recording r, long ms) throws IOException {
		if (r.last != null) {
			r.last.setDuration(Math.max(1, ms - r.last.pts));
			r.video.addFrame(r.last);
			r.last = null;
		}
	}

	/** Ends the recording at ms and closes its file. */
	private static void finish(Recording r, long ms) throws IOException {
		flush(r, ms);
		r.mux.finish();
		r.out.close();
	}

	private static String key(String did) {
		return did.replace("-", "").toUpperCase(Locale.US);
	}

	private static synchronized Map<String, Doorbell> all() {
		if (bells == null) {
			try {
				String f = System.getProperty("gbell.doorbells", "stubs/doorbells.json");
				Data d = GoJsonManager.json2Bean(new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8), Data.class);
				bells = new LinkedHashMap<>();
				for (Doorbell b : d.doorbells) {
					JsonObject s = d.factory.deepCopy();
					if (b.settings != null) {
						b.settings.entrySet().forEach(x -> s.add(x.getKey(), x.getValue()));
					}
					b.settings = s;
					bells.put(key(b.did), b);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return bells;
	}

	private static Doorbell find(String did) {
		return all().get(key(did));
	}

	private static Event event(Doorbell b, String uuid) {
		return b.events.stream().filter(e -> e.uuid.equals(uuid)).findFirst().orElse(null);
	}

	private static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				j.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				j.addProperty((String) kv[i], (Number) v);
			} else {
				j.addProperty((String) kv[i], (String) v);
			}
		}
		return j;
	}

	private static synchronized ScheduledExecutorService ex() {
		if (ex == null) {
			ex = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "doorbell");
				t.setDaemon(true);
				return t;
			});
		}
		return ex;
	}

	private static Runnable guard(Runnable r) {
		return () -> {
			try {
				if (service != null) {
					r.run();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		};
	}

	private static void post(Runnable r) {
		ex().execute(guard(r));
	}

	private static void send(String peer, JsonObject msg) {
		later(peer, msg, 0);
	}

	private static void later(String peer, JsonObject msg, int seconds) {
		String json = msg.toString();
		ex().schedule(guard(() -> service.OnMessageRecv(1, peer, json)), seconds, TimeUnit.SECONDS);
	}

	private static void stop(String stream) {
		Optional.ofNullable(streams.remove(stream)).ifPresent(f -> f.cancel(false));
	}

	/** The event's clip, an MP4 made from its three pictures, in 8 KB packets numbered 1..total; fileUUID is the event's uuid. */
	private static void sendClip(final String peer, final Event e) {
		post(() -> {
			byte[] c = clip(e);
			int total = (c.length + 8191) / 8192;
			for (int i = 0; i < total; i++) {
				byte[] part = Arrays.copyOfRange(c, i * 8192, Math.min(c.length, (i + 1) * 8192));
				service.OnFileDownload(peer, part, part.length, i + 1, total, Integer.parseInt(e.uuid));
			}
		});
	}

	/** The clip, 2.1 s of H.264: its three pictures one after the other. */
	private static byte[] clip(Event e) {
		try {
			File f = File.createTempFile("clip", ".mp4");
			Recording r = record(f, true);
			H264Encoder enc = H264Encoder.createH264Encoder();
			for (int i = 0; i < 21; i++) {
				addFrame(r, h264(enc, paint(e.num * 3 + i / 7, 320, 240), i == 0), i * 100);
			}
			finish(r, 2100);
			byte[] c = Files.readAllBytes(f.toPath());
			f.delete();
			return c;
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	/** The frame as H.264: a key frame (IDR with SPS and PPS) when asked, else what the encoder's GOP gives. */
	private static byte[] h264(H264Encoder enc, Bitmap bm, boolean key) {
		Picture yuv = yuv(bm);
		ByteBuffer buf = ByteBuffer.allocate(yuv.getWidth() * yuv.getHeight() * 3);
		ByteBuffer out = key ? enc.encodeIDRFrame(yuv, buf) : enc.encodeFrame(yuv, buf).getData();
		byte[] f = new byte[out.remaining()];
		out.get(f);
		return f;
	}

	/** The picture as H.264 carries it: YUV 4:2:0 in video range, which jcodec's encoder takes labelled YUV420J. */
	private static Picture yuv(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		bm.recycle();
		Picture p = Picture.create(w, h, ColorSpace.RGB);
		byte[] d = p.getPlaneData(0);
		for (int i = 0; i < px.length; i++) {
			d[3 * i] = (byte) ((px[i] >> 16 & 255) - 128);
			d[3 * i + 1] = (byte) ((px[i] >> 8 & 255) - 128);
			d[3 * i + 2] = (byte) ((px[i] & 255) - 128);
		}
		Picture yuv = Picture.create(w, h, ColorSpace.YUV420);
		ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420).transform(p, yuv);
		return Picture.createPicture(w, h, yuv.getData(), ColorSpace.YUV420J);
	}

	private static byte[] jpeg(int seed, int w, int h) {
		Bitmap bm = paint(seed, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bm.recycle();
		return out.toByteArray();
	}

	/** The doorbell's picture number seed: a colour of its own with a white bar. */
	private static Bitmap paint(int seed, int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(seed * 40 & 255, 120, 200));
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		int x = seed * 8 % w;
		new Canvas(bm).drawRect(x, h / 3, x + w / 8, h * 2 / 3, p);
		return bm;
	}
}
