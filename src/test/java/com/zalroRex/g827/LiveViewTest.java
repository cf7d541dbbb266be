/*
 * Tests that drive the doorbell app under HostRunner through its live view, incoming-call screen
 * and notification taps. Each test checks what the app did through the JSON messages in
 * ShadowNativeCaller.received(), the open streams, toasts, album rows and recorded MP4 clips. The
 * helpers are used in order: start the app with a doorbell added and online, open its row or ring
 * it, then inject notices through the core service. doorbells() points a system property at an
 * edited copy of the stub file, and end() clears that property after every test.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrevio.util.Monitor;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import galrania.smart.bean.ImageLogBean;
import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.DBManager;
import host.AppHost;
import host.HostRunner;
import host.ShadowNativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class LiveViewTest {
	/**
	 * Shared with StartTest so that its addDevice and waitStatus helpers act on the same doorbell.
	 */
	static final String DID = StartTest.DID;
	static final String H264 = "GBELL000004PQRST"; // streams H.264

	@After
	public void end() {
		AppHost.stopApp(); // no screen of this test rings or streams into the next
		// Removes the pointer to any edited copy written by doorbells(), so the next test starts
		// without it.
		System.clearProperty("gbell.doorbells");
	}

	/** Plays the doorbells of stubs/doorbells.json with one setting changed. */
	static void doorbells(String from, String to) throws IOException {
		String s = new String(Files.readAllBytes(Paths.get("stubs/doorbells.json")), StandardCharsets.UTF_8);
		// Fails at once, with the searched text as the message, when the stub lacks it; otherwise
		// replace would change nothing and the test would run on the unedited settings.
		assertTrue(from, s.contains(from));
		Path f = Files.createTempFile("doorbells", ".json");
		f.toFile().deleteOnExit();
		Files.write(f, s.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// Set only after the copy is written, so the property never names a half-written file.
		System.setProperty("gbell.doorbells", f.toString());
	}

	/**
	 * Polls the condition, letting the app run 50 ms between checks, and fails once 8000 ms of
	 * wall time have passed.
	 */
	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			// The deadline is checked only after a false result, so a condition that is already
			// true returns without idling.
			if (System.currentTimeMillis() > end) fail("timed out: " + what);
			AppHost.idle(50);
		}
	}

	/** The messages of that type the doorbells got. */
	static List<JsonObject> got(int type) {
		List<JsonObject> l = new ArrayList<>();
		// Messages keep the order in which they were received, so callers can take the first or
		// last one.
		for (String s : ShadowNativeCaller.received()) {
			JsonObject o = JsonParser.parseString(s).getAsJsonObject();
			if (o.get("type").getAsInt() == type) l.add(o);
		}
		return l;
	}

	/** The stream ids of the av (type 25) messages, in order, each with its event id. */
	static List<String> av() {
		List<String> l = new ArrayList<>();
		for (JsonObject o : got(25)) {
			JsonObject a = o.getAsJsonObject("av");
			// Example: {"av":{"streamid":23,"szEventID":"123"}} becomes "23@123"; without
			// szEventID it becomes just "23".
			l.add(a.get("streamid").getAsInt() + (a.has("szEventID") ? "@" + a.get("szEventID").getAsString() : ""));
		}
		return l;
	}

	static String last(List<String> l) {
		// Returns null on an empty list, so an assertEquals against an expected string fails with
		// a message instead of an index error.
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	static void touch(View v, int action) {
		// Builds a touch event at (0,0) with zero times and meta state, then idles so the handlers
		// the touch posts get to run.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		AppHost.idle(50);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int icon(View v) {
		// Gives the resource id the drawable was inflated from, so tests can compare it with
		// R.drawable ids.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	static Bitmap shown(ImageView v) {
		// Returns null while the view holds no BitmapDrawable; the waits treat that as no picture
		// yet.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	/** Starts the app and adds the activated doorbell through the add screen, until it is online. */
	static MainActivity startWithDoorbell() {
		return startWithDoorbell(DID, "Front", "admin1");
	}

	static MainActivity startWithDoorbell(String did, String name, String pwd) {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		StartTest.addDevice(did, name, pwd);
		// Waits for StartTest's status 2, which the javadoc above calls online, then gives posted
		// work another 200 ms.
		StartTest.waitStatus(did, 2);
		AppHost.idle(200);
		return main;
	}

	/** Taps the first doorbell's row and returns its live view. */
	static ListeningPlayActivity openRow(MainActivity main) {
		// The device list sits in the "IpcamClientActivity" child of the main screen's
		// LocalActivityManager; the list must already have at least one laid-out child.
		ListView lv = (ListView) main.getLocalActivityManager().getActivity("IpcamClientActivity").findViewById(R.id.lv_dev_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return AppHost.waitFor(ListeningPlayActivity.class, 3000);
	}

	/** Taps the doorbell's row and waits for its pictures. */
	static ListeningPlayActivity tapRow(MainActivity main) {
		ListeningPlayActivity play = openRow(main);
		// Waits until the video view holds a bitmap, so callers start with at least one frame
		// shown.
		waitUntil("video", () -> shown((ImageView) play.findViewById(R.id.videoview)) != null);
		return play;
	}

	static ListeningPlayActivity live() {
		return tapRow(startWithDoorbell());
	}

	/** A button of the control bar (OneFragment). */
	static View bar(Activity play, int id) {
		// Searches for the id only inside the control bar container.
		return play.findViewById(R.id.vp_control_container).findViewById(id);
	}

	/** Presses the doorbell's button and waits for the incoming-call screen. */
	static ListeningMiniActivity ring() {
		ShadowNativeCaller.press(DID);
		ListeningMiniActivity mini = AppHost.waitFor(ListeningMiniActivity.class, 3000);
		// Fails the test when the incoming-call screen has not appeared within 3000 ms.
		assertNotNull(mini);
		return mini;
	}

	static GogoCoreService svc() {
		// Takes the running core service from AppHost by its class name.
		return (GogoCoreService) AppHost.service(GogoCoreService.class.getName()).get();
	}

	/** The doorbell's P2P library hands the app a notice (type 27) the stand-in has no button for. */
	static void says(String did, int type, String ts) {
		String json = "{\"type\":27,\"info\":{\"type\":" + type + ",\"timestamp\":\"" + ts + "\",\"szDate\":\"2024-01-02 03:04:05\"}}";
		// The callback runs on a separate thread, not the test thread; the 300 ms idle lets the
		// app handle it before callers assert.
		new Thread(() -> svc().OnMessageRecv(1, did, json)).start();
		AppHost.idle(300);
	}

	static Intent notice(String did, String uuid, String alarmType) {
		// Carries the extras that a tapped notification carries: device id, event id and alarm
		// type.
		return new Intent().putExtra("deviceId", did).putExtra("msgUUID", uuid).putExtra("alarmType", alarmType);
	}

	@Test
	public void onlineDoorbellStreamsVideoAndSoundUntilTheScreenCloses() {
		// A one-element array so the listener lambda can add up the bytes played on any
		// AudioTrack.
		int[] played = {0};
		org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((t, data, f) -> played[0] += data.length);
		MainActivity main = startWithDoorbell();
		ListeningPlayActivity play = tapRow(main);
		assertEquals("Front", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
		// Opening the live view sends exactly one type 4 message.
		assertEquals(1, got(4).size());
		assertEquals(View.GONE, play.findViewById(R.id.progressLayout).getVisibility());
		ImageView video = (ImageView) play.findViewById(R.id.videoview);
		Bitmap first = shown(video);
		// Waits for a different Bitmap instance, which shows that frames keep arriving and not
		// just the first.
		waitUntil("next frame", () -> shown(video) != first);
		// Stream entries are the device id prefixed with "a" for sound and "v" for video.
		waitUntil("sound", () -> ShadowNativeCaller.streams().contains("a" + DID) && played[0] > 0);
		assertTrue(ShadowNativeCaller.streams().contains("v" + DID));

		play.findViewById(R.id.ll_back).performClick();
		AppHost.idle(300);
		assertSame(main, AppHost.top());
		assertTrue(play.isDestroyed());
		// Leaving the live view closes both of its streams.
		assertEquals("[]", ShadowNativeCaller.streams().toString());

		// any other screen on top ends the live view too
		ListeningPlayActivity again = tapRow(main);
		waitUntil("sound", () -> ShadowNativeCaller.streams().contains("a" + DID));
		// The incoming-call screen coming on top destroys the live view and closes its streams.
		ring();
		AppHost.idle(300);
		assertTrue(again.isDestroyed());
		assertEquals("[]", ShadowNativeCaller.streams().toString());
	}

	@Test
	public void liveViewFollowsTheDoorbellsNotices() {
		MainActivity main = startWithDoorbell();
		ListeningPlayActivity play = tapRow(main);
		// The event id of the live view, read from its private field.
		String ts = ReflectionHelpers.getField(play, "timestamp");
		// Stream id 85 coming from the doorbell switches the HD icon to its selected drawable.
		svc().OnAVMsgRecv(DID, 85, 0);
		AppHost.idle(100);
		assertEquals(R.drawable.half_hd_sel, icon(play.findViewById(R.id.iv_half_hd)));
		// A type 8 notice whose timestamp differs from the live view's leaves it open; only the
		// matching one closes it with listing_over. Example: with ts "500", "1500" is ignored and
		// "500" ends it.
		says(DID, 8, "1" + ts);
		assertSame(play, AppHost.top());
		says(DID, 8, ts);
		assertEquals(main.getString(R.string.listing_over), toast());
		assertSame(main, AppHost.top());

		tapRow(main);
		// A type 3 notice closes the live view even though its timestamp "1" is not the view's,
		// and the last picture is stored as ipcam/pic/<did>.jpg.
		says(DID, 3, "1");
		waitUntil("closed", () -> AppHost.top() == main);
		assertEquals(main.getString(R.string.listing_other), toast());
		assertNotNull(android.graphics.BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/ipcam/pic/" + DID + ".jpg"));
	}

	@Test
	public void h264FramesAreDecodedIntoTheMonitorAndQualitySwitchWaitsForAKeyFrame() {
		ListeningPlayActivity play = live();
		Monitor monitor = (Monitor) play.findViewById(R.id.myhsurfaceview);
		GogoCoreService svc = svc();
		H264Encoder enc = H264Encoder.createH264Encoder();
		byte[] red = h264(enc, 255, 0, 0);
		// The red frame is the first output of a fresh encoder, and the monitor shows it.
		svc.OnVideoH264Recv(DID, red, 0, red.length);
		assertEquals(Color.RED, seen(monitor));

		// Switching quality makes the monitor drop frames until a key frame arrives.
		play.findViewById(R.id.iv_half_hd).performClick();
		byte[] blue = h264(enc, 0, 0, 255); // not a key frame: skipped
		svc.OnVideoH264Recv(DID, blue, 0, blue.length);
		assertEquals(Color.RED, seen(monitor));
		// A fresh encoder is used so that green is its first frame, the kind the switch waits for;
		// blue reused enc and was dropped.
		byte[] green = h264(H264Encoder.createH264Encoder(), 0, 255, 0);
		svc.OnVideoH264Recv(DID, green, 0, green.length);
		assertEquals(Color.GREEN, seen(monitor));
	}

	static byte[] h264(H264Encoder enc, int r, int g, int b) {
		Picture rgb = Picture.create(64, 48, ColorSpace.RGB);
		byte[] d = rgb.getPlaneData(0);
		// jcodec keeps samples signed and shifted by 128, so 255 is stored as 127 and 0 as -128.
		for (int i = 0; i < d.length; i += 3) {
			d[i] = (byte) (r - 128);
			d[i + 1] = (byte) (g - 128);
			d[i + 2] = (byte) (b - 128);
		}
		Picture yuv = Picture.create(64, 48, ColorSpace.YUV420J);
		ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
		// Converts to YUV420J first because the encoder takes that colour space; the buffer of
		// 64*48*4 = 12288 bytes is room for one encoded frame.
		ByteBuffer out = enc.encodeFrame(yuv, ByteBuffer.allocate(64 * 48 * 4)).getData();
		byte[] f = new byte[out.remaining()];
		out.get(f);
		return f;
	}

	/** The main colour of the picture the monitor shows, rounded to pure red, green or blue. */
	static int seen(Monitor m) {
		// Samples the centre (32,24) of the 64x48 frame. Each channel above 180 becomes 255 and
		// the rest 0, so (240,20,30) gives Color.RED.
		int p = frame(m).getPixel(32, 24);
		return Color.rgb(Color.red(p) > 180 ? 255 : 0, Color.green(p) > 180 ? 255 : 0, Color.blue(p) > 180 ? 255 : 0);
	}

	@Test
	public void unlockOpensTheDoorOfTheEvent() {
		ListeningPlayActivity play = live();
		bar(play, R.id.iv_lock).performClick();
		// The lock button sends stream id 23 carrying the live view's own event id.
		assertEquals("23@" + ReflectionHelpers.getField(play, "timestamp"), last(av()));
		assertEquals(play.getString(R.string.play_unlocked), toast());
	}

	@Test
	public void lockWithPasswordAsksForItAndRefusesAWrongOne() throws IOException {
		// The stub's lock settings are changed to require the password 2468.
		doorbells("\"bPassword\": 0, \"szPassword\": \"\"", "\"bPassword\": 1, \"szPassword\": \"2468\"");
		ListeningPlayActivity play = live();
		play.findViewById(R.id.ll_unlcok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView pwd = (TextView) dialog.findViewById(R.id.piv_pwd_input);
		// A wrong four-digit entry is checked as soon as it is typed: it toasts play_pic_error's
		// sibling play_pwd_error, clears the field, keeps the dialog open and sends no av message.
		pwd.setText("1357");
		assertEquals(play.getString(R.string.play_pwd_error), toast());
		assertEquals("", pwd.getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals("[]", av().toString());
		pwd.setText("2468");
		// The right entry sends 23 with the event id, toasts and closes the dialog.
		assertTrue(last(av()).startsWith("23@"));
		assertEquals(play.getString(R.string.play_unlocked), toast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unlockBeforeTheDoorbellSentItsLockSettingsOpensNothing() throws IOException {
		// Drops the lock object from the stub entirely.
		doorbells("\"lock\": {\"bInterface\": 1, \"nDelay\": 3, \"bPassword\": 0, \"szPassword\": \"\"},", ""); // it answers type 4 without them
		ListeningPlayActivity play = live();
		play.findViewById(R.id.ll_unlcok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog may or may not appear; if it does, typing a password still sends nothing.
		if (dialog != null) ((TextView) dialog.findViewById(R.id.piv_pwd_input)).setText("123456");
		assertEquals("[]", av().toString());
	}

	@Test
	public void remotePictureIsAskedOnlyWithStorage() {
		ListeningPlayActivity play = live();
		bar(play, R.id.iv_photo).performClick();
		assertEquals(play.getString(R.string.play_takepic_ok), toast());
		AppHost.idle(100);
		// The bar's photo button toasts success and sends one type 30 message.
		assertEquals(1, got(30).size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		play.findViewById(R.id.ll_photo).performClick();
		// With storage removed, the other photo button only toasts play_pic_show_sd and sends no
		// second type 30.
		assertEquals(play.getString(R.string.play_pic_show_sd), toast());
		assertEquals(1, got(30).size());
	}

	@Test
	public void recordingMakesAClipInTheAlbumAlsoWhenLeavingWhileRecording() throws Exception {
		ListeningPlayActivity play = live();
		View rec = bar(play, R.id.iv_video);
		rec.performClick();
		// Recording switches the icon to luxiang_sel and shows a timer popup, which reads 00:01
		// after 1300 ms.
		assertEquals(R.drawable.luxiang_sel, icon(rec));
		PopupWindow timer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(timer.isShowing());
		AppHost.idle(1300);
		assertEquals("00:01", ((TextView) timer.getContentView().findViewById(R.id.tv_video_time)).getText().toString());
		rec.performClick();
		assertEquals(R.drawable.luxiang, icon(rec));
		assertFalse(timer.isShowing());
		List<ImageLogBean> album = DBManager.getInstance(play).getImageData(DID, "Front");
		assertEquals(1, album.size());
		assertEquals("video", album.get(0).getType());
		File clip = new File(album.get(0).getFliePath());
		// Clips are stored in the album as type "video" under a GBELL/image folder.
		assertTrue(clip.getParentFile().getPath().endsWith("GBELL/image"));
		// "JPEG 8000": the video track is JPEG and one audio track has a sample rate of 8000.
		assertEquals("JPEG 8000", tracks(clip));
		// The thumbnail stored next to the clip must match the clip's first frame.
		assertSameFrame(android.graphics.BitmapFactory.decodeFile(MyFunction.getContextImageFile(clip.getPath())), firstFrame(clip));

		// A second recording started and then left through back is still finished, giving two
		// clips that are both readable.
		rec.performClick();
		AppHost.idle(300);
		play.findViewById(R.id.ll_back).performClick();
		AppHost.idle(300);
		album = DBManager.getInstance(play).getImageData(DID, "Front");
		assertEquals(2, album.size());
		for (ImageLogBean b : album) assertEquals("JPEG 8000", tracks(new File(b.getFliePath())));
	}

	@Test
	public void turningTheScreenWhileRecordingCountsOneSecondAtATime() {
		ListeningPlayActivity play = live();
		long t0 = System.currentTimeMillis();
		bar(play, R.id.iv_video).performClick();
		play.findViewById(R.id.iv_full_screen).performClick();
		TextView time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_video_time);
		waitUntil("00:02", () -> "00:02".equals(time.getText().toString()));
		// Rotating while recording must not make the timer skip: 00:02 is reached no sooner than
		// 1900 ms after recording began.
		assertTrue(System.currentTimeMillis() - t0 >= 1900);
	}

	@Test
	public void h264DoorbellShowsItsFramesInTheMonitorAndRecordsThem() throws Exception {
		ListeningPlayActivity play = openRow(startWithDoorbell(H264, "Porch", "admin4"));
		Monitor monitor = (Monitor) play.findViewById(R.id.myhsurfaceview);
		waitUntil("frames", () -> frame(monitor) != null);
		Bitmap first = frame(monitor);
		int p = first.getPixel(2, 2);
		// The H.264 doorbell sends 320x240 frames whose pixel (2,2) has green near 120 and blue
		// near 200, within 16.
		assertTrue(first.getWidth() + "x" + first.getHeight(), first.getWidth() == 320 && first.getHeight() == 240);
		assertTrue(Integer.toHexString(p), Math.abs(Color.green(p) - 120) < 16 && Math.abs(Color.blue(p) - 200) < 16);
		waitUntil("next frame", () -> frame(monitor) != first);
		AppHost.idle(100);
		assertEquals(View.GONE, play.findViewById(R.id.progressLayout).getVisibility());

		play.findViewById(R.id.iv_half_hd).performClick(); // the live view waits for the key frame that the new quality begins with
		Bitmap before = frame(monitor);
		waitUntil("frames after the switch", () -> frame(monitor) != before);

		View rec = bar(play, R.id.iv_video);
		rec.performClick();
		AppHost.idle(1300);
		rec.performClick();
		// Takes the first album row for this doorbell, which is the clip just recorded.
		File clip = new File(DBManager.getInstance(play).getImageData(H264, "Porch").get(0).getFliePath());
		// Frames from this doorbell are stored as H264 with 8000 sound.
		assertEquals("H264 8000", tracks(clip));
		assertSameFrame(android.graphics.BitmapFactory.decodeFile(MyFunction.getContextImageFile(clip.getPath())), firstFrame(clip));
	}

	static Bitmap frame(Monitor m) {
		// Reads the monitor's private "frame" field; it stays null until the first frame is drawn.
		return ReflectionHelpers.getField(m, "frame");
	}

	/** The clip as an MP4 reader finds it: its video codec, then the sample rate of its sound when it has one. */
	static String tracks(File mp4) throws IOException {
		try (SeekableByteChannel ch = NIOUtils.readableChannel(mp4)) {
			MP4Demuxer d = MP4Demuxer.createMP4Demuxer(ch);
			StringBuilder sb = new StringBuilder(String.valueOf(d.getVideoTrack().getMeta().getCodec()));
			for (DemuxerTrack a : d.getAudioTracks()) sb.append(' ').append(a.getMeta().getAudioCodecMeta().getSampleRate());
			return sb.toString();
		}
	}

	/** The clip's first frame as a player shows it: JPEG decoded by the phone, H.264 by jcodec. */
	static Bitmap firstFrame(File mp4) throws Exception {
		try (SeekableByteChannel ch = NIOUtils.readableChannel(mp4)) {
			MP4Demuxer d = MP4Demuxer.createMP4Demuxer(ch);
			if (d.getVideoTrack().getMeta().getCodec() == Codec.JPEG) {
				byte[] f = NIOUtils.toArray(d.getVideoTrack().nextFrame().getData());
				return android.graphics.BitmapFactory.decodeByteArray(f, 0, f.length);
			}
		}
		// A new channel so that FrameGrab reads the file from its start.
		try (SeekableByteChannel ch = NIOUtils.readableChannel(mp4)) {
			Picture yuv = FrameGrab.createFrameGrab(ch).getNativeFrame();
			Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
			ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
			byte[] d = rgb.getPlaneData(0);
			Bitmap bm = Bitmap.createBitmap(rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
			// Sample index i/3 gives x = (i/3) % width and y = (i/3) / width; with width 320, i =
			// 963 is pixel 321, so x = 1 and y = 1.
			for (int i = 0; i < d.length; i += 3) bm.setPixel(i / 3 % rgb.getWidth(), i / 3 / rgb.getWidth(), Color.rgb(d[i] + 128, d[i + 1] + 128, d[i + 2] + 128));
			return bm;
		}
	}

	/** The doorbell paints each frame in a colour of its own, the next one 40 apart in red: both show the same one. */
	static void assertSameFrame(Bitmap a, Bitmap b) {
		// A tolerance of 16 per channel at pixel (2,2) is below half of the 40 red gap between
		// neighbouring frames, so a neighbouring frame never passes.
		int p = a.getPixel(2, 2), q = b.getPixel(2, 2);
		assertTrue(Integer.toHexString(p) + " " + Integer.toHexString(q), Math.abs(Color.red(p) - Color.red(q)) < 16
				&& Math.abs(Color.green(p) - Color.green(q)) < 16 && Math.abs(Color.blue(p) - Color.blue(q)) < 16);
	}

	@Test
	public void holdToTalkSendsTheMicrophoneInsteadOfTheDoorbellSound() {
		ListeningPlayActivity play = live();
		waitUntil("sound", () -> ShadowNativeCaller.streams().contains("a" + DID));
		View say = bar(play, R.id.iv_say);
		// Pressing sends 42 with the event id. The first av message carries nVideoSize 1, and the
		// doorbell's sound stream closes while the microphone is sent.
		touch(say, MotionEvent.ACTION_DOWN);
		assertTrue(last(av()).startsWith("42@"));
		assertEquals(1, got(25).get(0).getAsJsonObject("av").get("nVideoSize").getAsInt());
		assertFalse(ShadowNativeCaller.streams().contains("a" + DID));
		waitUntil("talk", () -> ShadowNativeCaller.talkBytes(DID) > 3000);

		// Releasing sends 41 and reopens the sound; the talk byte count stays where it was when
		// released.
		touch(say, MotionEvent.ACTION_UP);
		AppHost.idle(200);
		int talked = ShadowNativeCaller.talkBytes(DID);
		waitUntil("sound again", () -> ShadowNativeCaller.streams().contains("a" + DID));
		assertTrue(last(av()).startsWith("41@"));
		assertEquals(talked, ShadowNativeCaller.talkBytes(DID));
	}

	@Test
	public void qualitySwitchTogglesHdAndIgnoresADoubleTap() {
		ListeningPlayActivity play = live();
		View hd = play.findViewById(R.id.iv_half_hd);
		hd.performClick();
		// A second tap right after the first is ignored, so only one 85 is sent.
		hd.performClick();
		assertEquals(R.drawable.half_hd_sel, icon(hd));
		// After 1100 ms a tap counts again, sends 84 and puts the icon back.
		AppHost.idle(1100);
		hd.performClick();
		assertEquals(R.drawable.half_hd, icon(hd));
		List<String> sent = av();
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).startsWith("85@") && sent.get(1).startsWith("84@"));
	}

	@Test
	public void fullScreenTurnsTheScreenAndTappingTheVideoTogglesTheControls() {
		ListeningPlayActivity play = live();
		// Full screen turns the screen to landscape, hides the title and shows the full-screen
		// controls with the LAN icon.
		play.findViewById(R.id.iv_full_screen).performClick();
		AppHost.idle(200);
		assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE, play.getResources().getConfiguration().orientation);
		assertEquals(View.GONE, play.findViewById(R.id.rl_title).getVisibility());
		View controls = play.findViewById(R.id.fl_full_control);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(R.drawable.lanwifi, icon(play.findViewById(R.id.iv_lan_network)));
		// Each tap on the video toggles the full-screen controls.
		play.findViewById(R.id.videoview).performClick();
		assertEquals(View.GONE, controls.getVisibility());
		play.findViewById(R.id.videoview).performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());

		// The first back only leaves full screen; a second back, down and then up, closes the live
		// view.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(200);
		assertSame(play, AppHost.top());
		assertEquals(View.VISIBLE, play.findViewById(R.id.rl_title).getVisibility());
		assertEquals(View.GONE, controls.getVisibility());
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idle(300);
		assertTrue(play.isDestroyed());
	}

	@Test
	public void buttonPressRingsTheChosenToneAndShowsTheSavedSnapshot() throws IOException {
		byte[] tone = Files.readAllBytes(Paths.get("src/main/assets/GoGo_call_1.wav"));
		// Maps each file descriptor the player opens to "wav" plus the hash of up to tone.length
		// bytes read from its offset. b.position() is how many were read, so the data source can
		// be compared with the asset's hash.
		DataSource.setFileDescriptorTransform((fd, off) -> {
			try {
				ByteBuffer b = ByteBuffer.allocate(tone.length);
				new FileInputStream(fd).getChannel().read(b, off);
				return "wav" + Arrays.hashCode(Arrays.copyOf(b.array(), b.position()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		MainActivity main = startWithDoorbell();
		// Chooses the ringtone asset that is read above.
		main.getSharedPreferences("audio", Context.MODE_PRIVATE).edit().putString("call_audio", "GoGo_call_1.wav").commit();
		ListeningMiniActivity mini = ring();
		String ts = mini.getIntent().getStringExtra("timestamp");
		String screen = AppHost.screen(mini);
		assertTrue(screen, screen.contains(mini.getString(R.string.record_call)) && screen.contains("Front"));
		MediaPlayer mp = ReflectionHelpers.getField(mini, "mediaPlayer");
		// The chosen tone plays looped while the call screen is shown.
		assertTrue(mp.isPlaying() && mp.isLooping());
		assertEquals(DataSource.toDataSource("wav" + Arrays.hashCode(tone)), shadowOf(mp).getDataSource());

		// The type 15 message asks for the picture whose id is the event timestamp as an integer.
		assertEquals(Integer.parseInt(ts), got(15).get(0).getAsJsonObject("image").get("id").getAsInt());
		assertEquals(1, got(2).size());
		waitUntil("snapshot", () -> shown((ImageView) mini.findViewById(R.id.imageView)) != null);
		// The snapshot is shown and saved as one "picture" album row, dated with the intent's
		// pushDate.
		waitUntil("saved", () -> DBManager.getInstance(mini).getImageData(DID, "Front").size() == 1);
		ImageLogBean pic = DBManager.getInstance(mini).getImageData(DID, "Front").get(0);
		assertEquals("picture", pic.getType());
		assertEquals(mini.getIntent().getStringExtra("pushDate"), pic.getCreatetime());
		waitUntil("file", () -> android.graphics.BitmapFactory.decodeFile(pic.getFliePath()) != null);
	}

	@Test
	public void answeringOpensTheLiveViewOfTheCall() {
		startWithDoorbell();
		ListeningMiniActivity mini = ring();
		String ts = mini.getIntent().getStringExtra("timestamp");
		View ok = mini.findViewById(R.id.ll_doorbell_ok);
		touch(ok, MotionEvent.ACTION_DOWN);
		touch(ok, MotionEvent.ACTION_UP);
		// Answering takes a down and an up touch and sends 22 with the call's event id.
		assertEquals("22@" + ts, last(av()));
		ListeningPlayActivity play = AppHost.waitFor(ListeningPlayActivity.class, 3000);
		assertTrue(mini.isDestroyed());
		// The live view opens with the call's timestamp and pushTypeInt 2, so its lock button
		// targets that event.
		assertEquals(ts, play.getIntent().getStringExtra("timestamp"));
		assertEquals(2, play.getIntent().getIntExtra("pushTypeInt", 0));
		waitUntil("video", () -> shown((ImageView) play.findViewById(R.id.videoview)) != null);
		play.findViewById(R.id.iv_lock).performClick();
		assertEquals("23@" + ts, last(av()));
	}

	@Test
	public void decliningClosesWithoutTellingTheDoorbell() {
		MainActivity main = startWithDoorbell();
		boolean[] back = {false};
		// Counts the BACK broadcast sent on the app's local broadcast manager.
		GogoAppInfo.lbm.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				back[0] = true;
			}
		}, new IntentFilter(Constants.Action.BACK));
		ListeningMiniActivity mini = ring();
		View no = mini.findViewById(R.id.ll_doorbell_no);
		touch(no, MotionEvent.ACTION_DOWN);
		touch(no, MotionEvent.ACTION_UP);
		AppHost.idle(200);
		assertTrue(back[0]);
		assertTrue(mini.isDestroyed());
		assertSame(main, AppHost.top());
		// Declining releases the ringtone player, and even after 1200 ms it has sent no av
		// message.
		assertNull(ReflectionHelpers.getField(mini, "mediaPlayer"));
		AppHost.idle(1200);
		assertEquals("[]", av().toString());
	}

	@Test
	public void unansweredCallClosesWhenTheBellStopsWaiting() throws IOException {
		// Shortens the doorbell's wait from 30 to 2 seconds.
		doorbells("\"nWait\": 30", "\"nWait\": 2");
		MainActivity main = startWithDoorbell();
		ListeningMiniActivity mini = ring();
		String ts = mini.getIntent().getStringExtra("timestamp");
		AppHost.idle(800);
		assertSame(mini, AppHost.top());
		waitUntil("closed", () -> AppHost.top() == main);
		// When the wait ends unanswered, the screen closes and sends 25 with the call's event id.
		assertEquals("25@" + ts, last(av()));
		// a call right after it still closes on the doorbell's notices, and the first is ended once
		ring();
		AppHost.idle(1200);
		says(DID, 3, "1");
		assertSame(main, AppHost.top());
		assertEquals(main.getString(R.string.listing_other), toast());
		// The next call is closed by a type 3 notice, and 25 for the first event has been sent
		// exactly once.
		assertEquals(1, Collections.frequency(av(), "25@" + ts));
	}

	@Test
	public void doorbellNoticesEndTheCallAndPickTheScreen() {
		MainActivity main = startWithDoorbell();
		ListeningMiniActivity mini = ring();
		// Type 3 closes the call with listing_other; type 4 closes it too, and both send 25 with
		// the call's id.
		says(DID, 3, "1");
		assertEquals(main.getString(R.string.listing_other), toast());
		assertSame(main, AppHost.top());
		assertEquals("25@" + mini.getIntent().getStringExtra("timestamp"), last(av()));

		mini = ring();
		says(DID, 4, "1");
		assertSame(main, AppHost.top());
		assertEquals("25@" + mini.getIntent().getStringExtra("timestamp"), last(av()));

		mini = ring();
		int sent = av().size();
		// A type 8 notice from another doorbell leaves the call open; from this one it closes with
		// listing_over and sends no av message.
		says("GBELL000002FGHIJ", 8, "1");
		assertSame(mini, AppHost.top());
		says(DID, 8, "1");
		assertEquals(main.getString(R.string.listing_over), toast());
		assertSame(main, AppHost.top());
		assertEquals(sent, av().size());

		// Type 7 opens no screen, while type 2 opens the incoming screen showing record_alarm.
		says(DID, 7, "12345");
		assertSame(main, AppHost.top());
		says(DID, 2, "12345");
		mini = AppHost.waitFor(ListeningMiniActivity.class, 2000);
		assertTrue(AppHost.screen(mini).contains(main.getString(R.string.record_alarm)));
	}

	@Test
	public void tappedNotificationOpensTheLiveViewOfItsEvent() {
		startWithDoorbell();
		AppHost.stopApp();
		// The press happens while the app is stopped, so only the notification intent starts it.
		String ev = ShadowNativeCaller.press(DID);
		AppHost.idle(200);
		AppHost.startApp(notice("GBELL-000001-ABCDE", ev, "1"));
		ListeningPlayActivity play = AppHost.waitFor(ListeningPlayActivity.class, 8000);
		// On failure, the message shows the top screen and every message received.
		assertNotNull(AppHost.screen(AppHost.top()) + ShadowNativeCaller.received(), play);
		// The tap sends type 16 with the event id, then exactly one 22 for that event, and then
		// asks for its picture.
		assertEquals(ev, got(16).get(0).getAsJsonObject("session").get("id").getAsString());
		assertEquals("[22@" + ev + "]", av().toString());
		assertEquals(ev, play.getIntent().getStringExtra("timestamp"));
		assertEquals(2, play.getIntent().getIntExtra("pushTypeInt", 0));
		assertEquals(Integer.parseInt(ev), got(15).get(0).getAsJsonObject("image").get("id").getAsInt());
		waitUntil("video", () -> shown((ImageView) play.findViewById(R.id.videoview)) != null);
	}

	/** Taps a notification while the app runs. */
	static void tap(Intent notice) {
		// Routes the notice through SplashActivity just as a notification tap does, then waits for
		// the splash screen to leave.
		AppHost.top().startActivity(new Intent(AppHost.top(), SplashActivity.class).putExtras(notice));
		AppHost.idle(100);
		waitUntil("splash over", () -> !(AppHost.top() instanceof SplashActivity));
	}

	@Test
	public void staleNotificationOnlyToastsAndOneOfAnUnknownDoorbellUnbindsIt() {
		MainActivity main = startWithDoorbell();
		String old = ShadowNativeCaller.press(DID);
		ListeningMiniActivity mini = AppHost.waitFor(ListeningMiniActivity.class, 3000);
		// A second press makes the first event old before the call is declined.
		ShadowNativeCaller.press(DID);
		touch(mini.findViewById(R.id.ll_doorbell_no), MotionEvent.ACTION_DOWN);
		touch(mini.findViewById(R.id.ll_doorbell_no), MotionEvent.ACTION_UP);
		tap(notice(DID, old, "2"));
		// Tapping the old event's notice only shows message_expiration, after type 16 is sent with
		// its id; the main screen stays on top and no av message is sent.
		waitUntil("expired", () -> ShadowToast.showedToast(main.getString(R.string.message_expiration)));
		assertEquals(old, got(16).get(0).getAsJsonObject("session").get("id").getAsString());
		assertTrue(AppHost.top() instanceof MainActivity);
		assertEquals("[]", av().toString());

		tap(notice("GBELL000002FGHIJ", "1", "1"));
		// A notice from a doorbell that is not in the list sends type 32, and SystemValue no
		// longer holds that device.
		waitUntil("unbound", () -> !got(32).isEmpty());
		assertNull(SystemValue.getDevice("GBELL000002FGHIJ"));
	}
}
