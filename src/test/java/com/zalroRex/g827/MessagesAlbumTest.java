/*
 * Robolectric tests, run under HostRunner, that drive the Messages and Album tabs against a
 * doorbell reached through host helpers. The button is pressed before the app starts so events
 * wait on the doorbell; the tests then open the tabs and check what the local database, the files
 * under external storage and the screens show. start adds doorbells and waits for the first one,
 * tab switches the main screen's embedded tab, list waits for a ListView to fill, and files, rows
 * and album read back what syncing stored. Requests the app sent are read through got, and screens
 * the app opened through viewer. With one doorbell the Messages tab is the log itself; with two it
 * is a per-doorbell overview that opens each log.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import galrania.smart.bean.AlarmLogBean;
import galrania.smart.bean.ImageLogBean;
import galrania.smart.utils.DBManager;
import galrania.smart.utils.StringUtil;
import host.AppHost;
import host.HostRunner;
import host.ShadowNativeCaller;

import static com.zalroRex.g827.LiveViewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MessagesAlbumTest {
	/**
	 * Added as a second doorbell where a test needs one that stays in the lists with only what the
	 * local database holds for it.
	 */
	static final String OFF = "GBELL000003KLMNO"; // waits for Wi-Fi: never online

	/** Presses the button n times while the app is not running (no call screen), then starts it with the doorbell online. */
	static MainActivity start(int presses, String... more) {
		// Presses come first so the events already wait on the doorbell when the app syncs; each
		// press adds one event, so start(2) later gives a two-row log.
		for (int i = 0; i < presses; i++) ShadowNativeCaller.press(DID);
		MainActivity main = (MainActivity) AppHost.startApp(null);
		// The first doorbell is added before the others, so it is row 0 in every per-doorbell list
		// and the extra ones follow in argument order.
		StartTest.addDevice(DID, "Front", "admin1");
		for (String did : more) StartTest.addDevice(did, "Back", "123456");
		// Only the first doorbell is waited for; the extra ones may stay offline, as OFF does.
		StartTest.waitStatus(DID, 2);
		return main;
	}

	static Activity tab(MainActivity main, int id, Class<?> screen) {
		// A bare down event is dispatched instead of performClick, and that is what switches the
		// tab here; no up event follows.
		main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppHost.idle(200);
		// Embedded screens are looked up by their class's simple name, so this is null if the tab
		// started a different screen than the one expected.
		return main.getLocalActivityManager().getActivity(screen.getSimpleName());
	}

	static ListView list(Activity a, int id, int rows) {
		ListView lv = a.findViewById(id);
		// Relational operators bind tighter than ==, so the second half reads (children > 0) ==
		// (rows > 0). A non-empty list must also have laid out its rows and an empty one must have
		// none, so callers can use getChildAt(0) at once.
		waitUntil(rows + " rows", () -> lv.getCount() == rows && lv.getChildCount() > 0 == rows > 0);
		return lv;
	}

	/** Width of the picture a row shows, -1 for none. */
	static int width(View row, int id) {
		android.graphics.Bitmap b = shown((ImageView) row.findViewById(id));
		// The width shows which picture was loaded and at what scale. For example, a 160 px
		// thumbnail shown at a quarter gives 40.
		return b == null ? -1 : b.getWidth();
	}

	/** The Messages tab of the one doorbell: its log once synced. */
	static RecordActivity log(MainActivity main, int rows) {
		// The cast requires the Messages tab to open the log directly, which the tests expect only
		// when one doorbell is added.
		RecordActivity rec = (RecordActivity) tab(main, R.id.ll_message, RecordActivity.class);
		list(rec, R.id.lv_record, rows);
		return rec;
	}

	static List<AlarmLogBean> rows(String did) {
		// Results come back newest first: index 0 is the latest event, as the cap test's numbers
		// show.
		return DBManager.getInstance(AppHost.top()).getAlarmData(did, "");
	}

	static List<ImageLogBean> album() {
		// Pictures are stored under the first doorbell's id and the name Front given in start, so
		// only its album is read.
		return DBManager.getInstance(AppHost.top()).getImageData(DID, "Front");
	}

	/** Where an event's pictures and clip go: GBELL/visitor/<did>_<event time as yyyyMMddHHmmss>_. */
	static String files(String uuid) {
		// The event UUID is read as seconds since the epoch; times 1000 gives the milliseconds
		// Date needs, and the format uses the JVM's default time zone. Callers add a suffix to
		// pick the file: 00 to 02 for the thumbnails, 11 for the HD picture and 21 for the clip.
		String t = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(Long.parseLong(uuid) * 1000));
		return Environment.getExternalStorageDirectory() + "/GBELL/visitor/" + DID + "_" + t + "_";
	}

	/** Waits for the app to hand a file to the system's viewer or player. */
	static Intent viewer() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Polls for up to 8 s, sleeping 20 ms between rounds. The deadline check comes after each
		// drain, so an intent already queued is still found.
		for (long end = System.currentTimeMillis() + 8000;; Thread.sleep(20)) {
			// getNextStartedActivity consumes each intent, so a non-view start queued before the
			// viewer is dropped, and a second call waits for a new viewer.
			for (Intent i; (i = app.getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
			}
			assertTrue("no viewer", System.currentTimeMillis() < end);
		}
	}

	/** Rings, waits for the call screen's picture in the album, and declines the call. */
	static void ringAndDecline(int pictures) {
		ListeningMiniActivity mini = ring();
		// The call screen stores a picture in the album. The wait is for a total count, not for
		// growth, so callers pass how many pictures should exist afterwards.
		waitUntil("picture", () -> album().size() == pictures);
		View no = mini.findViewById(R.id.ll_doorbell_no);
		// Both down and up are sent to the decline button; the helper then waits until the main
		// screen is on top again.
		touch(no, MotionEvent.ACTION_DOWN);
		touch(no, MotionEvent.ACTION_UP);
		waitUntil("declined", () -> AppHost.top() instanceof MainActivity);
	}

	/** Album entries are told apart by their second. */
	static void laterSecond() {
		// Album files are named by their creation time to the second (see the path checked in the
		// album tab test), so two pictures in one second would share a path. Waiting until the
		// current date string moves past the newest entry's time keeps the next one distinct.
		String last = album().get(0).getCreatetime();
		waitUntil("a later second", () -> !last.equals(StringUtil.getCurrDate()));
	}

	/**
	 * Two presses and an offline second doorbell. The overview lists both doorbells, the online
	 * one shows a count of 2, and only it is asked for its count, with -1 as the local latest
	 * number because nothing is stored yet.
	 */
	@Test
	public void messagesTabShowsEachDoorbellsEventCountAndOpensItsLog() {
		MainActivity main = start(2, OFF);
		DevRecordActivity dev = (DevRecordActivity) tab(main, R.id.ll_message, DevRecordActivity.class);
		ListView lv = list(dev, R.id.lv_dev_record_list, 2);
		waitUntil("count", () -> "2".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_msg_number)).getText().toString()));
		assertEquals(View.GONE, dev.findViewById(R.id.ll_no_dev).getVisibility());
		assertEquals("Back", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(1, got(61).size()); // only the online doorbell is asked
		assertEquals(-1, got(61).get(0).getAsJsonObject("getEventCount").get("localLatestNum").getAsInt());

		// Opening from the overview passes the doorbell id and its list position, and shows a back
		// button that the log lacks when it is the tab itself.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		RecordActivity rec = AppHost.waitFor(RecordActivity.class, 3000);
		assertEquals(DID, rec.getIntent().getStringExtra("device_id"));
		assertEquals(0, rec.getIntent().getIntExtra("device_postion", -1));
		list(rec, R.id.lv_record, 2);
		String f = files(rows(DID).get(0).getUUID());
		// Waiting for the newest event's third thumbnail makes sure the picture the overview shows
		// exists before going back.
		waitUntil("thumbnail", () -> new File(f + "02.jpg").exists());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.ll_back).getVisibility());
		rec.findViewById(R.id.ll_back).performClick(); // the overview then shows the newest event's third thumbnail
		waitUntil("picture", () -> width(lv.getChildAt(0), R.id.riv_photo) == 40);
	}

	/**
	 * The overview count comes from the local database: a row inserted for the offline doorbell
	 * shows as 1 with no request sent. Clearing that log from the opened screen and its confirm
	 * dialog must empty the table and reset the count to 0.
	 */
	@Test
	public void clearingALogFromTheOverviewZeroesItsCount() {
		MainActivity main = start(0, OFF);
		DBManager.getInstance(main).insertAlarmLogToDB(OFF, 2, "2024-05-06 07:08:09", "1714979289", "", 1);
		ListView lv = list(tab(main, R.id.ll_message, DevRecordActivity.class), R.id.lv_dev_record_list, 2);
		TextView count = lv.getChildAt(1).findViewById(R.id.tv_msg_number);
		waitUntil("count", () -> "1".equals(count.getText().toString()));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		AppHost.waitFor(RecordActivity.class, 3000).findViewById(R.id.ll_reght).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// The row's view is fetched again on each poll instead of reusing count, so the check
		// still holds if the row view is replaced.
		waitUntil("no count", () -> rows(OFF).isEmpty() && "0".equals(((TextView) lv.getChildAt(1).findViewById(R.id.tv_msg_number)).getText().toString()));
	}

	/** A row kept from before the doorbell was reset: the newest, numbered 5, past the doorbell's count; with a thumbnail. */
	static File stale() throws IOException {
		// Event number 5 is higher than the two events start(2) leaves on the doorbell. The
		// thumbnail path is built by hand in the folder and naming that files() uses.
		DBManager.getInstance(AppHost.top()).insertAlarmLogToDB(DID, 1, "2099-01-02 03:04:05", "4070833445", "", 5);
		File f = new File(Environment.getExternalStorageDirectory(), "GBELL/visitor/" + DID + "_20990102030405_00.jpg");
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	/**
	 * The log asks with the stored latest number 5. The assertions then require the stored row and
	 * its file to be gone and the two real events synced in. The second half repeats the wipe from
	 * the overview, reached by adding a second doorbell.
	 */
	@Test
	public void aLogAheadOfTheDoorbellIsWipedOnError1InBothMessageScreens() throws IOException {
		MainActivity main = start(2);
		File f = stale();
		log(main, 2);
		assertEquals(5, got(61).get(0).getAsJsonObject("getEventCount").get("localLatestNum").getAsInt());
		assertEquals(2, rows(DID).size());
		assertFalse(f.exists());

		StartTest.addDevice(OFF, "Back", "123456");
		File g = stale();
		tab(main, R.id.ll_message, DevRecordActivity.class);
		// Only the wipe is required here: the doorbell's rows are empty and the new thumbnail is
		// deleted.
		waitUntil("wiped", () -> rows(DID).isEmpty() && !g.exists());
	}

	/**
	 * One press before start gives a missed event; ringing and answering adds a second, handled
	 * one. The newest row therefore reads Answered and has user 1, and the older one reads Missed.
	 */
	@Test
	public void logSyncsTheEventsWithTheirHandlingAndFetchesTheirThumbnails() {
		MainActivity main = start(1);
		ListeningMiniActivity mini = ring();
		View ok = mini.findViewById(R.id.ll_doorbell_ok);
		touch(ok, MotionEvent.ACTION_DOWN);
		touch(ok, MotionEvent.ACTION_UP);
		// Leaving the live screen by its back button returns to the main screen before the log is
		// opened.
		AppHost.waitFor(ListeningPlayActivity.class, 3000).findViewById(R.id.ll_back).performClick();
		waitUntil("back", () -> AppHost.top() == main);

		RecordActivity rec = log(main, 2);
		assertEquals(View.GONE, rec.findViewById(R.id.ll_back).getVisibility());
		String screen = AppHost.screen(rec);
		assertTrue(screen, screen.matches("(?s).*Call\n  Answered.*Call\n  Missed.*"));
		List<AlarmLogBean> log = rows(DID);
		assertEquals("1", log.get(0).getUser());
		ListView lv = rec.findViewById(R.id.lv_record);
		// Each of the two events must get its three thumbnails, 00 to 02, under its files()
		// prefix.
		for (int i = 0; i < 2; i++) {
			String f = files(log.get(i).getUUID());
			waitUntil("thumbnails", () -> new File(f + "00.jpg").exists() && new File(f + "01.jpg").exists() && new File(f + "02.jpg").exists());
		}
		// A short idle lets the rows load the saved thumbnails before the width check.
		AppHost.idle(200);
		assertEquals(40, width(lv.getChildAt(1), R.id.riv_pic3)); // 160 px at 1/4
		// The thumbnail requests are counted, then the test idles; an unchanged count shows that
		// no request is sent once all files exist.
		int asked = got(63).size();
		AppHost.idle(300);
		assertEquals(asked, got(63).size()); // asked only while missing
	}

	/**
	 * Rows are inserted straight into the database for the only doorbell. Type 2 reads Alarm and
	 * type 11 reads Tamper alarm, newest first, with no handling word. The tamper label is red and
	 * the alarm label green.
	 */
	@Test
	public void alarmAndTamperRowsAreLabelledWithoutHandling() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		StartTest.addDevice(OFF, "Back", "123456");
		DBManager db = DBManager.getInstance(main);
		db.insertAlarmLogToDB(OFF, 2, "2024-05-06 07:08:09", "1714979289", "", 1);
		db.insertAlarmLogToDB(OFF, 11, "2024-05-06 07:08:10", "1714979290", "", 2);
		RecordActivity rec = log(main, 2);
		String screen = AppHost.screen(rec);
		assertTrue(screen, screen.contains("05/06\n  07:08:10\n  Tamper alarm\n  07:08:09\n  Alarm"));
		assertFalse(screen, screen.contains("Missed"));
		ListView lv = rec.findViewById(R.id.lv_record);
		assertEquals(main.getColor(R.color.text_red), ((TextView) lv.getChildAt(0).findViewById(R.id.tv_type)).getCurrentTextColor());
		assertEquals(main.getColor(R.color.color_green), ((TextView) lv.getChildAt(1).findViewById(R.id.tv_type)).getCurrentTextColor());
	}

	@Test
	public void tappingAThumbnailFetchesItsHdPictureOnceAndOpensIt() throws Exception {
		RecordActivity rec = log(start(1), 1);
		View row = ((ListView) rec.findViewById(R.id.lv_record)).getChildAt(0);
		row.findViewById(R.id.riv_pic2).performClick();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.ll_loading).getVisibility());
		Intent view = viewer();
		String hd = files(rows(DID).get(0).getUUID()) + "11.jpg";
		assertEquals("file://" + hd + " image/*", view.getData() + " " + view.getType());
		assertEquals(1, got(64).get(0).getAsJsonObject("getEventSnapS").get("imgNum").getAsInt());
		assertNotNull(android.graphics.BitmapFactory.decodeFile(hd));
		AppHost.idle(200);
		assertEquals(View.GONE, rec.findViewById(R.id.ll_loading).getVisibility());

		row.findViewById(R.id.riv_pic2).performClick();
		assertEquals(Uri(hd), viewer().getData());
		assertEquals(1, got(64).size());
	}

	/**
	 * A thumbnail reply is passed straight to the message handler, with a snapImg array of one
	 * Base64 JPEG for a UUID the empty log does not hold. The picture must still be saved as that
	 * event's first thumbnail.
	 */
	@Test
	public void aThumbnailReplyWithOnePictureSavesIt() {
		log(start(0), 0);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		// A small blank bitmap compressed in memory gives JPEG bytes that decode.
		android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
		String pic = java.util.Base64.getEncoder().encodeToString(jpg.toByteArray());
		svc().OnMessageRecv(1, DID, "{\"type\":63,\"getEventSnapT\":{\"UUID\":\"1714979289\",\"snapImg\":[\"" + pic + "\"]}}");
		assertTrue(new File(files("1714979289") + "00.jpg").exists());
	}

	/**
	 * The clip tile first shows a download mark. Tapping it shows the loading overlay, fetches the
	 * clip once to suffix 21, opens it as video/mp4 and then swaps the mark for a play mark. The
	 * later checks compare each event's clip with its own first thumbnail.
	 */
	@Test
	public void clipTileDownloadsTheEventsClipOnceAndPlaysIt() throws Exception {
		RecordActivity rec = log(start(2), 2);
		ListView lv = rec.findViewById(R.id.lv_record);
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_video_down).getVisibility());
		lv.getChildAt(0).findViewById(R.id.riv_pic4).performClick();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.ll_loading).getVisibility());
		Intent play = viewer();
		String clip = files(rows(DID).get(0).getUUID()) + "21.mp4";
		assertEquals("file://" + clip + " video/mp4", play.getData() + " " + play.getType());
		AppHost.idle(200);
		assertEquals(View.GONE, rec.findViewById(R.id.ll_loading).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_video_play).getVisibility());

		lv.getChildAt(0).findViewById(R.id.riv_pic4).performClick();
		assertEquals(Uri(clip), viewer().getData());
		assertEquals(1, got(65).size());

		// each event's clip is made from that event: it begins with the event's first picture
		lv.getChildAt(1).findViewById(R.id.riv_pic4).performClick();
		// The intent is not needed; waiting for it makes sure the second clip is fetched before
		// the files are read.
		viewer();
		for (AlarmLogBean row : rows(DID)) {
			String f = files(row.getUUID());
			waitUntil("thumbnail", () -> new File(f + "00.jpg").exists());
			assertEquals("H264", tracks(new File(f + "21.mp4")));
			// Each clip must carry an H264 track whose first frame matches that event's 00
			// thumbnail.
			assertSameFrame(android.graphics.BitmapFactory.decodeFile(f + "00.jpg"), firstFrame(new File(f + "21.mp4")));
		}
		// The two clips' bytes must differ, so one clip is not used for both events.
		assertFalse(Arrays.equals(Files.readAllBytes(new File(clip).toPath()), Files.readAllBytes(new File(files(rows(DID).get(1).getUUID()) + "21.mp4").toPath())));
	}

	/**
	 * Turns a saved path into a file Uri for comparison with an intent's data.
	 */
	static android.net.Uri Uri(String path) {
		return android.net.Uri.fromFile(new File(path));
	}

	/**
	 * After the confirm dialog titled for deleting the local cache, the log rows and the event's
	 * thumbnails must be gone. The main screen's container must then show the device tab.
	 */
	@Test
	public void clearingTheLocalCacheEmptiesTheLogAndItsFilesThenShowsTheDeviceTab() {
		MainActivity main = start(1);
		RecordActivity rec = log(main, 1);
		String f = files(rows(DID).get(0).getUUID());
		waitUntil("thumbnails", () -> new File(f + "02.jpg").exists());
		AppHost.idle(300); // answers to earlier asks land first
		rec.findViewById(R.id.ll_reght).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.title_delete_local_cache), ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
		d.findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);
		assertEquals(0, rows(DID).size());
		assertFalse(new File(f + "00.jpg").exists() || new File(f + "02.jpg").exists());
		View shown = ((android.view.ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0);
		// The container's first child is the device tab activity's decor view, which shows that
		// this tab is the one on screen.
		assertSame(main.getLocalActivityManager().getActivity("IpcamClientActivity").getWindow().getDecorView(), shown);
	}

	/**
	 * 1100 presses outrun the single request for 1024 events, which gives events 77 to 1100.
	 * Together with the 200 rows of a removed doorbell that makes 1224 rows. Four drops of 64
	 * remove 256: all 200 old rows, then the 56 oldest synced ones, leaving 968 rows numbered 133
	 * to 1100.
	 */
	@Test
	public void logIsCappedAt1024DroppingTheOldest64AtATime() {
		MainActivity main = start(1100);
		DBManager db = DBManager.getInstance(main);
		for (int i = 0; i < 200; i++) { // a removed doorbell's older events
			db.insertAlarmLogToDB(OFF, 1, String.format(Locale.US, "2020-01-01 00:%02d:%02d", i / 60, i % 60), "" + i, "", i + 1);
		}
		RecordActivity rec = (RecordActivity) tab(main, R.id.ll_message, RecordActivity.class);
		// The removed doorbell's rows are the oldest, so their removal marks the end of the
		// trimming.
		waitUntil("synced", () -> rows(OFF).isEmpty());
		assertEquals(1024, got(62).get(0).getAsJsonObject("getSomeEvent").get("requestNum").getAsInt());
		List<AlarmLogBean> log = rows(DID); // 200 + 1024 - 4 * 64
		assertEquals(968, log.size());
		assertEquals(133, log.get(log.size() - 1).getNum());
		assertEquals(1100, log.get(0).getNum());
		list(rec, R.id.lv_record, 968);
	}

	/**
	 * Declining a ring stores one 640 px picture for the first doorbell. With two doorbells the
	 * Album tab is a per-doorbell overview with counts 1 and 0, and tapping the first row opens
	 * that doorbell's album.
	 */
	@Test
	public void albumTabShowsEachDoorbellsPictureCountAndOpensItsAlbum() {
		MainActivity main = start(0, OFF);
		ringAndDecline(1);
		DevImageActivity dev = (DevImageActivity) tab(main, R.id.ll_video, DevImageActivity.class);
		ListView lv = list(dev, R.id.lv_pic, 2);
		waitUntil("count", () -> "1".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_msg_number)).getText().toString()));
		assertEquals("0", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_msg_number)).getText().toString());
		assertEquals(160, width(lv.getChildAt(0), R.id.riv_photo)); // the 640 px picture at 1/4
		ImageLogBean pic = album().get(0);
		// The picture file sits under GBELL/image and is named by the doorbell id, a space and the
		// creation time.
		assertEquals(Environment.getExternalStorageDirectory() + "/GBELL/image/" + DID + " " + pic.getCreatetime() + ".jpg", pic.getFliePath());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ImageActivity img = AppHost.waitFor(ImageActivity.class, 3000);
		assertEquals(DID, img.getIntent().getStringExtra("device_id"));
		list(img, R.id.lv_image, 1);
		String screen = AppHost.screen(img);
		// Rows show the creation time without its first 11 characters.
		assertTrue(screen, screen.contains(pic.getCreatetime().substring(11)));
	}

	/**
	 * The album holds a declined call's picture and a recording started and stopped from the live
	 * screen's bar. The recording is the newest entry: it shows a play mark and its first frame
	 * and opens in the player, while the picture opens in the viewer.
	 */
	@Test
	public void albumOpensPicturesInTheViewerAndRecordingsInThePlayer() throws Exception {
		MainActivity main = start(0);
		ringAndDecline(1);
		ListeningPlayActivity play = tapRow(main);
		laterSecond();
		View rec = bar(play, R.id.iv_video);
		rec.performClick();
		// Idling between the two taps gives the recording about a second of run time.
		AppHost.idle(1000);
		rec.performClick();
		play.findViewById(R.id.ll_back).performClick();
		waitUntil("back", () -> AppHost.top() == main);

		ImageActivity img = (ImageActivity) tab(main, R.id.ll_video, ImageActivity.class);
		ListView lv = list(img, R.id.lv_image, 2);
		// With one doorbell the album is the tab itself, so it has no back button.
		assertEquals(View.GONE, img.findViewById(R.id.ll_back).getVisibility());
		List<ImageLogBean> media = album();
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_video_play).getVisibility());
		assertEquals(80, width(lv.getChildAt(0), R.id.riv_pic)); // its first frame
		lv.getChildAt(0).findViewById(R.id.riv_pic).performClick();
		Intent v = viewer();
		assertEquals(Uri(media.get(0).getFliePath()) + " video/mp4", v.getData() + " " + v.getType());
		lv.getChildAt(1).findViewById(R.id.riv_pic).performClick();
		v = viewer();
		assertEquals(Uri(media.get(1).getFliePath()) + " image/*", v.getData() + " " + v.getType());
	}

	/**
	 * An empty album shows the no-pictures view and answers the edit control with a toast. With
	 * two pictures, edit mode shows the delete button, which toasts until a row is checked.
	 * Deleting the checked newest picture removes only its row and file and leaves edit mode.
	 * Tapping the edit control twice selects all, and deleting those empties the album.
	 */
	@Test
	public void albumDeletesTheChosenPicturesAndTheirFiles() {
		MainActivity main = start(0);
		ImageActivity img = (ImageActivity) tab(main, R.id.ll_video, ImageActivity.class);
		AppHost.idle(200);
		assertEquals(View.VISIBLE, img.findViewById(R.id.ll_no_msg).getVisibility());
		img.findViewById(R.id.ll_reght).performClick();
		assertEquals(main.getString(R.string.av_no), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, img.findViewById(R.id.bt_delete).getVisibility());

		ringAndDecline(1);
		laterSecond();
		ringAndDecline(2);
		ListView lv = list(img, R.id.lv_image, 2);
		List<ImageLogBean> pics = album();
		img.findViewById(R.id.ll_reght).performClick();
		img.findViewById(R.id.bt_delete).performClick();
		assertEquals(main.getString(R.string.av_select_delete), ShadowToast.getTextOfLatestToast());
		// In edit mode, tapping the row body toggles its check box.
		lv.getChildAt(0).findViewById(R.id.ll_item).performClick();
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.cb_delete)).isChecked());
		img.findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(100);
		assertEquals(1, lv.getCount());
		assertEquals(pics.get(1).getFliePath(), album().get(0).getFliePath());
		assertFalse(new File(pics.get(0).getFliePath()).exists());
		assertTrue(new File(pics.get(1).getFliePath()).exists());
		assertEquals(View.GONE, img.findViewById(R.id.bt_delete).getVisibility());

		img.findViewById(R.id.ll_reght).performClick();
		img.findViewById(R.id.ll_reght).performClick(); // all
		img.findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(100);
		assertEquals(0, album().size());
		assertEquals(View.VISIBLE, img.findViewById(R.id.ll_no_msg).getVisibility());
	}
}
