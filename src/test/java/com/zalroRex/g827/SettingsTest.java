/*
 * Drives the doorbell's settings screens end to end under HostRunner: each test starts the app,
 * adds one doorbell, opens its settings from the first device row, then taps views and fills
 * dialogs. Results are checked both on screen and in the JSON messages the app sent, which
 * ShadowNativeCaller records and sent() filters by their "type" field. One UpdateServer started
 * for the whole class answers firmware checks, and data() can point the system property
 * gbell.doorbells at a rewritten copy of stubs/doorbells.json; setUp clears that property so each
 * test starts from the unchanged file. Most helpers act on AppHost.top() and idle or poll
 * afterwards, so each call depends on the screen the previous step left on top.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import galrania.smart.nativecaller.NativeCaller;
import galrania.smart.utils.DBManager;
import host.AppHost;
import host.HostRunner;
import host.ShadowNativeCaller;
import host.UpdateServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SettingsTest {
	/**
	 * Shares StartTest's id so addDevice, waitStatus, the sent messages and the alarm log rows all
	 * refer to the same doorbell.
	 */
	static final String DID = StartTest.DID;
	/**
	 * Static and shared by every test; it exists only between startServer and stopServer.
	 */
	static UpdateServer server;

	static {
		// Set in the static initializer so it holds from class loading onward, before startServer
		// runs and before any test starts the app.
		System.setProperty("gbell.update.host", "127.0.0.1"); // never the code's own update host
	}

	@BeforeClass
	public static void startServer() throws IOException {
		// Reports version 1.0.3 and this firmware address; the firmware tests expect that version
		// in the label and that address in the update message.
		server = new UpdateServer(8629, "1.0.3", "http://127.0.0.1/fw-1.0.3.bin");
		server.start();
	}

	@Before
	public void setUp() {
		// Drops a replacement data file that an earlier test set with data(), so a test only sees
		// rewritten replies when it calls data() itself.
		System.clearProperty("gbell.doorbells");
	}

	@AfterClass
	public static void stopServer() {
		server.close();
		// Clears the property after the last test as well, once the server is closed.
		System.clearProperty("gbell.doorbells");
	}

	/** Starts the app, adds the doorbell as its admin and opens its settings from the device row. */
	static SettingActivity settings() {
		AppHost.startApp(null);
		StartTest.addDevice(DID, "Front", "admin1");
		// addDevice must come first; the wait for status 2 must finish before row() taps the list,
		// because row() uses adapter position 0.
		StartTest.waitStatus(DID, 2);
		return row();
	}

	static SettingActivity row() {
		// Goes back first when settings is already on top, because the cast on the next line needs
		// MainActivity on top.
		if (AppHost.top() instanceof SettingActivity) click(R.id.ll_back);
		// The device list belongs to the activity embedded under the name "IpcamClientActivity",
		// not to MainActivity's own views.
		Activity tab = ((MainActivity) AppHost.top()).getLocalActivityManager().getActivity("IpcamClientActivity");
		ListView lv = (ListView) tab.findViewById(R.id.lv_dev_list);
		// Builds a fresh view for position 0 from the adapter instead of using a laid-out child,
		// so the tap works even when the ListView has never been laid out.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_setting).performClick();
		// waitFor allows up to 3000 ms; the extra idle gives the new screen time to process before
		// callers assert on it.
		SettingActivity s = AppHost.waitFor(SettingActivity.class, 3000);
		AppHost.idle(300);
		return s;
	}

	/** Taps a view of the top screen and returns the screen it opens, once the doorbell has answered. */
	static <T extends Activity> T open(int id, Class<T> cls) {
		click(id);
		T a = AppHost.waitFor(cls, 3000);
		// Uses the screen's simple name as the failure text, so a timeout says which screen did
		// not open.
		assertNotNull(cls.getSimpleName(), a);
		AppHost.idle(400);
		return a;
	}

	static void click(int id) {
		// Looks the id up in the current top activity only, so it fails with a
		// NullPointerException when that screen's layout lacks the id.
		AppHost.top().findViewById(id).performClick();
		AppHost.idle(200);
	}

	static <T extends Activity> T reopen(int id, Class<T> cls) {
		// Leaves the screen first and asserts it is gone, so the open that follows builds a new
		// instance that has to reload its values; the tests use this to check that saved values
		// come back.
		if (cls.isInstance(AppHost.top())) click(R.id.ll_back);
		assertFalse(cls.isInstance(AppHost.top()));
		return open(id, cls);
	}

	static void until(String what, BooleanSupplier ok) {
		// Polls for at most 6000 ms, idling 50 ms per round.
		long end = System.currentTimeMillis() + 6000;
		while (!ok.getAsBoolean() && System.currentTimeMillis() < end) AppHost.idle(50);
		// Checks once more after the loop, so a condition that turns true right at the deadline
		// still passes, and a failure reports what was awaited.
		assertTrue(what, ok.getAsBoolean());
	}

	/** Messages of that type the doorbell got from the app. */
	static List<String> sent(int type) {
		// The \b after the number keeps types apart: for type 2, "\"type\":28" does not match
		// because 2 and 8 have no word boundary between them. The order of received() is kept,
		// which is what last() relies on.
		return ShadowNativeCaller.received().stream().filter(m -> m.matches(".*\"type\":" + type + "\\b.*"))
				.collect(Collectors.toList());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		// This can be a dialog that is already closed, so tests check isShowing() where it
		// matters.
		return ShadowDialog.getLatestDialog();
	}

	static View decor() {
		return dialog().getWindow().getDecorView();
	}

	static String last(int type) {
		List<String> l = sent(type);
		// Fails with a message such as "no T5" instead of an index error when nothing of that type
		// was sent.
		assertFalse("no T" + type, l.isEmpty());
		return l.get(l.size() - 1);
	}

	static void has(String msg, String... parts) {
		// Each part must be present; the whole message is the failure text, so a failure shows
		// what was actually sent.
		for (String p : parts) assertTrue(msg, msg.contains(p));
	}

	static boolean checked(int id) {
		return ((CheckBox) AppHost.top().findViewById(id)).isChecked();
	}

	static boolean shown(int id) {
		return AppHost.top().findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void type(View root, int[] ids, Object... values) {
		// Pairs values with ids by index, and each value is cast to String. Values past ids.length
		// are ignored, which lets a checks() row carry its expected toast as its last element.
		for (int i = 0; i < ids.length; i++) ((EditText) root.findViewById(ids[i])).setText((String) values[i]);
	}

	/** Each row: the texts for the fields, then the toast that tapping ok must show; none sends that type or closes the screen. */
	static void checks(View root, int ok, int type, int[] ids, Object[]... rows) {
		// Counted before the rows, so the assertion after the loop proves that no rejected input
		// sent a message of this type.
		int before = sent(type).size();
		for (Object[] row : rows) {
			type(root, ids, row);
			// Reset so the toast read after the tap can only come from this row.
			ShadowToast.reset();
			root.findViewById(ok).performClick();
			AppHost.idle(100);
			// row[ids.length] is a string resource id, resolved through the top activity and
			// compared with the toast text; the row itself is the failure message.
			assertEquals(java.util.Arrays.toString(row), AppHost.top().getString((Integer) row[ids.length]),
					ShadowToast.getTextOfLatestToast());
		}
		AppHost.idle(200);
		assertEquals(before, sent(type).size());
		// Rejected input must leave the screen open.
		assertFalse(AppHost.top().isFinishing());
	}

	/** Points the doorbell stand-in at a copy of its data file with texts replaced. */
	static void data(String... fromTo) throws IOException {
		// Read relative to the working directory, so the tests must run from the directory that
		// holds stubs/.
		String json = new String(Files.readAllBytes(Paths.get("stubs/doorbells.json")), StandardCharsets.UTF_8);
		for (int i = 0; i < fromTo.length; i += 2) {
			// Every searched text must occur, so a mistyped pair fails here instead of leaving the
			// data unchanged. Pairs apply in sequence and each replaces all occurrences; an odd
			// argument count throws at fromTo[i + 1].
			assertTrue(fromTo[i], json.contains(fromTo[i]));
			json = json.replace(fromTo[i], fromTo[i + 1]);
		}
		Path f = Files.createTempFile("doorbells", ".json");
		f.toFile().deleteOnExit();
		Files.write(f, json.getBytes(StandardCharsets.UTF_8));
		// Set on the temporary file, which is removed when the JVM exits.
		System.setProperty("gbell.doorbells", f.toString());
	}

	@Test
	public void firmwareCheckShowsLatestVersionAndManualCheckSaysSo() {
		SettingActivity s = settings();
		// Expected label: the latest_version string, a space, then the version the server reports.
		String latest = s.getString(R.string.latest_version) + " 1.0.3";
		until("version checked", () -> text(s.getWindow().getDecorView(), R.id.tv_ver).equals(latest));
		// Opening settings runs one automatic check (one type-2 message) without showing the
		// latest_version1 toast; the manual tap below sends the second.
		assertEquals(1, sent(2).size());
		assertFalse(ShadowToast.showedToast(s.getString(R.string.latest_version1)));
		click(R.id.ll_firmware_update);
		until("manual check", () -> s.getString(R.string.latest_version1).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, sent(2).size());
		// a screen opened from here and closed again leaves the check its answer
		open(R.id.ll_safe, SettingSafeActivity.class);
		click(R.id.ll_back);
		// Cleared so the toast awaited next must come from the third check and not from the
		// second.
		ShadowToast.reset();
		click(R.id.ll_firmware_update);
		until("check after Safe", () -> s.getString(R.string.latest_version1).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerFirmwareIsOfferedAndTheDoorbellReportsEachUpdateStep() throws IOException {
		// Lowering the doorbell's version below the server's 1.0.3 is what makes the update dialog
		// appear.
		data("\"szVersion\": \"1.0.3\"", "\"szVersion\": \"1.0.1\"");
		SettingActivity s = settings();
		until("update offered", () -> dialog() != null && dialog().isShowing());
		// The same dialog is reused for every update step, so its decor view is kept and read
		// repeatedly.
		View d = dialog().getWindow().getDecorView();
		d.findViewById(R.id.bt_ok).performClick();
		until("update sent", () -> sent(28).size() == 1);
		assertTrue(sent(28).get(0), sent(28).get(0).contains("http://127.0.0.1/fw-1.0.3.bin"));
		// The untils run one after another, so the three texts must appear in this order; a step
		// shown and replaced before its until starts would fail it.
		until("downloaded", () -> text(d, R.id.tv_update).equals(s.getString(R.string.setting_update_pg2)));
		until("verified", () -> text(d, R.id.tv_update).equals(s.getString(R.string.setting_update_pg3)));
		until("updating", () -> text(d, R.id.tv_hint).equals(s.getString(R.string.setting_updating)));
		assertEquals(s.getString(R.string.done), text(d, R.id.tv_dialog_title));
		// After the done title, bt_next returns to the main screen.
		d.findViewById(R.id.bt_next).performClick();
		AppHost.idle(200);
		assertTrue(AppHost.top() instanceof MainActivity);
	}

	// leaving the screen before the doorbell's last update step
	@Test
	public void leavingDuringTheUpdateEndsItsProgressThread() throws IOException {
		data("\"szVersion\": \"1.0.3\"", "\"szVersion\": \"1.0.1\"");
		settings();
		until("update offered", () -> dialog() != null && dialog().isShowing());
		dialog().findViewById(R.id.bt_ok).performClick();
		// The dialog is dismissed and the screen left while the doorbell is still reporting update
		// steps.
		dialog().dismiss();
		click(R.id.ll_back);
		// Passes once no live thread has a stack frame in a class named SettingActivity$..., i.e.
		// a nested or anonymous class of SettingActivity.
		until("progress thread ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> java.util.Arrays
				.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(SettingActivity.class.getName() + "$"))));
	}

	@Test
	public void volumeSavedComesBackOnReopen() {
		settings();
		AppHost.idle(300);
		click(R.id.ll_volume);
		SeekBar sb = (SeekBar) dialog().findViewById(R.id.sb_volume);
		// Progress 5 is the value shown before any change.
		assertEquals(5, sb.getProgress());
		// Robolectric views start with zero size; giving the bar a width lets a touch x map to a
		// progress.
		sb.layout(0, 0, 1000, 40); // a phone-wide bar, dragged to 42 %
		// x sits at 42 % of the track between the paddings, which the asserts below expect to map
		// to progress 42.
		float x = sb.getPaddingLeft() + (1000 - sb.getPaddingLeft() - sb.getPaddingRight()) * 0.42f;
		// A down then an up at the same x moves the thumb there.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
		}
		dialog().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);
		assertTrue(sent(42).get(0), sent(42).get(0).contains("\"voiceValue\":42"));
		// row() goes back and opens settings again, so the bar's value below comes from the saved
		// setting.
		row();
		click(R.id.ll_volume);
		assertEquals(42, ((SeekBar) dialog().findViewById(R.id.sb_volume)).getProgress());
	}

	@Test
	public void rebootAsksFirstThenSendsRebootAndLeaves() {
		SettingActivity s = settings();
		click(R.id.bt_reboot);
		View d = dialog().getWindow().getDecorView();
		assertEquals(s.getString(R.string.reboot_show), text(d, R.id.tv_hint));
		// Cancel must close the prompt and leave settings on top with nothing sent.
		d.findViewById(R.id.bt_cancel).performClick();
		AppHost.idle(200);
		assertSame(s, AppHost.top());
		click(R.id.bt_reboot);
		dialog().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(300);
		// Exactly one type-12 message, sent only after ok; the cancelled prompt sent none.
		assertEquals(1, sent(12).size());
		assertTrue(AppHost.top() instanceof MainActivity);
	}

	/**
	 * Field order for the admin dialog: old, new, repeat; NEW serves the visitor and unlock
	 * dialogs, which have no old field.
	 */
	static final int[] ADMIN = {R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_new_pwd_again};
	static final int[] NEW = {R.id.et_new_pwd, R.id.et_new_pwd_again};

	@Test
	public void adminAndVisitorPasswordsChangeOnTheDoorbell() {
		settings();
		open(R.id.ll_safe, SettingSafeActivity.class);
		click(R.id.ll_admin_pwd);
		// The old password must match the "admin1" that settings() passed to addDevice.
		type(decor(), ADMIN, "admin1", "Admin7", "Admin7");
		decor().findViewById(R.id.bt_ok).performClick();
		click(R.id.ll_visitor_pwd);
		type(decor(), NEW, "guest7", "guest7");
		decor().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);
		assertFalse(dialog().isShowing());
		// Each change sends both passwords: the first message pairs the new admin password with
		// the current visitor one, and the second carries both new values.
		has(sent(39).get(0), "\"adminPwd\":\"Admin7\"", "\"visitorPwd\":\"guest1\"");
		has(sent(39).get(1), "\"adminPwd\":\"Admin7\"", "\"visitorPwd\":\"guest7\"");
		reopen(R.id.ll_safe, SettingSafeActivity.class);
		click(R.id.ll_admin_pwd);
		// After the change "admin1" is rejected as the old password (hint2), while "Admin7" is
		// accepted and only the empty new field is reported (hint3).
		checks(decor(), R.id.bt_ok, 39, ADMIN, new Object[] {"admin1", "", "", R.string.safe_edit_hint2},
				new Object[] {"Admin7", "", "", R.string.safe_edit_hint3});
	}

	@Test
	public void unlockSwitchAndPasswordComeBackAndSaveSendsThem() {
		settings();
		open(R.id.ll_safe, SettingSafeActivity.class);
		// The unlock switch starts off, with its password row hidden.
		assertFalse(checked(R.id.cb_lock_bpwd) || shown(R.id.ll_lock_pwd));
		click(R.id.ll_lock_bpwd);
		assertTrue(checked(R.id.cb_lock_bpwd) && shown(R.id.ll_lock_pwd));
		// Turning the switch on sends a type-5 message at once, before any save.
		has(last(5), "\"bPassword\":1");
		click(R.id.ll_lock_pwd);
		type(decor(), NEW, "246813", "246813");
		decor().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);
		has(last(5), "\"szPassword\":\"246813\"");
		reopen(R.id.ll_safe, SettingSafeActivity.class);
		assertTrue(checked(R.id.cb_lock_bpwd) && shown(R.id.ll_lock_pwd));
		// Saving is expected to send exactly one more type-39 message, still carrying the
		// unchanged passwords.
		int t39 = sent(39).size();
		click(R.id.bt_setting_save);
		has(last(5), "\"bPassword\":1", "\"szPassword\":\"246813\"");
		assertEquals(t39 + 1, sent(39).size());
		has(last(39), "\"adminPwd\":\"admin1\"", "\"visitorPwd\":\"guest1\"");
		// Save returns to the settings screen.
		assertTrue(AppHost.top() instanceof SettingActivity);
	}

	// each check in order, nothing sent
	@Test
	public void passwordChecksToastInOrderAndSendNothing() {
		settings();
		open(R.id.ll_safe, SettingSafeActivity.class);
		click(R.id.ll_admin_pwd);
		// One rule per row, in order: empty old (hint1), five characters (hint), wrong old
		// (hint2), empty new (hint3), four characters (hint4), a "-" (hint5), new equal to old
		// (hint8), empty repeat (hint6), mismatch (hint7).
		checks(decor(), R.id.bt_ok, 39, ADMIN, new Object[] {"", "", "", R.string.safe_edit_hint1},
				new Object[] {"admin", "", "", R.string.safe_edit_hint},
				new Object[] {"admin9", "", "", R.string.safe_edit_hint2},
				new Object[] {"admin1", "", "", R.string.safe_edit_hint3},
				new Object[] {"admin1", "adm1", "", R.string.safe_edit_hint4},
				new Object[] {"admin1", "adm-in9", "", R.string.safe_edit_hint5},
				new Object[] {"admin1", "admin1", "", R.string.safe_edit_hint8},
				new Object[] {"admin1", "admin9", "", R.string.safe_edit_hint6},
				new Object[] {"admin1", "admin9", "admin8", R.string.safe_edit_hint7});
		click(R.id.ll_visitor_pwd);
		// With no old field the visitor checks start at hint3; an underscore gives hint5 like the
		// dash above.
		checks(decor(), R.id.bt_ok, 39, NEW, new Object[] {"", "", R.string.safe_edit_hint3},
				new Object[] {"gst1", "", R.string.safe_edit_hint4},
				new Object[] {"gst_12", "", R.string.safe_edit_hint5},
				new Object[] {"guest9", "", R.string.safe_edit_hint6},
				new Object[] {"guest9", "guest8", R.string.safe_edit_hint7});
		// The unlock password row is reached after switching unlock on, as in the test above.
		click(R.id.ll_lock_bpwd);
		click(R.id.ll_lock_pwd);
		// The unlock password uses a different length rule: five digits give hint9.
		checks(decor(), R.id.bt_ok, 5, NEW, new Object[] {"", "", R.string.safe_edit_hint3},
				new Object[] {"12345", "", R.string.safe_edit_hint9},
				new Object[] {"123456", "", R.string.safe_edit_hint6},
				new Object[] {"123456", "654321", R.string.safe_edit_hint7});
	}

	static final int[] EMAIL = {R.id.et_email_sender, R.id.et_email_password, R.id.et_email_one, R.id.et_email_two};

	@Test
	public void emailAlarmSettingsAreSavedAndPrefilledOnReopen() {
		settings();
		open(R.id.ll_alarm, SettingAlarmActivity.class);
		// The email fields stay hidden until the switch is on.
		assertFalse(shown(R.id.ll_email_content));
		click(R.id.ll_email);
		assertTrue(checked(R.id.cb_email) && shown(R.id.ll_email_content));
		has(last(50), "\"onOff\":1");
		click(R.id.ll_email_content);
		// The second recipient is left empty and still accepted, as the message asserted below
		// shows.
		type(decor(), EMAIL, "door@example.com", "246810", "me@example.org", "");
		decor().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);
		has(last(50), "\"senderEmailAdd\":\"door@example.com\"", "\"firstEmail\":\"me@example.org\"");
		reopen(R.id.ll_alarm, SettingAlarmActivity.class);
		assertTrue(checked(R.id.cb_email) && shown(R.id.ll_email_content));
		click(R.id.ll_email_content);
		assertEquals("door@example.com", text(decor(), R.id.et_email_sender));
		assertEquals("246810", text(decor(), R.id.et_email_password));
		assertEquals("me@example.org", text(decor(), R.id.et_email_one));
		// Closes the prefilled dialog without saving before the switch is tapped on the screen.
		dialog().dismiss();
		click(R.id.ll_email);
		assertFalse(checked(R.id.cb_email) || shown(R.id.ll_email_content));
		// Turning email off still sends the stored sender address.
		has(last(50), "\"onOff\":0", "door@example.com");
		reopen(R.id.ll_alarm, SettingAlarmActivity.class);
		assertFalse(checked(R.id.cb_email) || shown(R.id.ll_email_content));
	}

	// switches tapped before the doorbell has sent the settings
	@Test
	public void switchesTappedBeforeTheDoorbellAnswersDoNothing() {
		settings();
		NativeCaller.P2PDisConnect(DID); // the link drops: no more replies
		open(R.id.ll_safe, SettingSafeActivity.class);
		click(R.id.ll_lock_bpwd);
		// With no settings reply, the tap leaves the switch unchecked.
		assertFalse(checked(R.id.cb_lock_bpwd));
		click(R.id.ll_back);
		open(R.id.ll_alarm, SettingAlarmActivity.class);
		click(R.id.ll_email);
		assertFalse(checked(R.id.cb_email));
	}

	// the password's show/hide icon keeps it a text field
	@Test
	public void emailPasswordIconShowsAndHidesText() {
		settings();
		open(R.id.ll_alarm, SettingAlarmActivity.class);
		click(R.id.ll_email);
		click(R.id.ll_email_content);
		EditText pwd = (EditText) decor().findViewById(R.id.et_email_password);
		// A 600-wide field puts the touch at x 598 on its right edge.
		pwd.layout(0, 0, 600, 48);
		// Expected types per touch: the first shows the text as plain text, the second hides it
		// again as a password.
		for (int type : new int[] {InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD}) {
			pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 598, 20, 0));
			assertEquals(type, pwd.getInputType());
		}
	}

	// each check in order, nothing sent
	@Test
	public void emailChecksToastInOrderAndSendNothing() {
		settings();
		open(R.id.ll_alarm, SettingAlarmActivity.class);
		click(R.id.ll_email);
		click(R.id.ll_email_content);
		String ok = "door@example.com";
		// Order traced by the rows: empty sender, malformed sender, empty password, empty first
		// recipient, malformed first recipient, then malformed second recipient, which is checked
		// only because it is not empty.
		checks(decor(), R.id.bt_ok, 50, EMAIL, new Object[] {"", "", "", "", R.string.alarm_mail_empty},
				new Object[] {"door", "", "", "", R.string.alarm_mail_format},
				new Object[] {ok, "", "", "", R.string.alarm_mail_empty},
				new Object[] {ok, "2468", "", "", R.string.alarm_mail_empty},
				new Object[] {ok, "2468", "me@x", "", R.string.alarm_mail_format},
				new Object[] {ok, "2468", "me@example.org", "you@bad", R.string.alarm_mail_format});
	}

	@Test
	public void wechatSwitchComesBackAndAccountIsCopied() {
		settings();
		open(R.id.ll_alarm, SettingAlarmActivity.class);
		// The WeChat switch starts off.
		assertFalse(checked(R.id.cb_wechat));
		click(R.id.ll_wechat);
		has(last(58), "\"onOff\":1");
		reopen(R.id.ll_alarm, SettingAlarmActivity.class);
		assertTrue(checked(R.id.cb_wechat) && shown(R.id.ll_wechat_content));
		click(R.id.ll_wechat_content);
		// Copy closes the dialog and puts the account text from the doorbell's data on the
		// clipboard.
		decor().findViewById(R.id.bt_copy_wechat).performClick();
		AppHost.idle(100);
		assertFalse(dialog().isShowing());
		ClipboardManager cm = (ClipboardManager) AppHost.top().getSystemService(Activity.CLIPBOARD_SERVICE);
		assertEquals("示例科技", cm.getText().toString());
	}

	@Test
	public void sdCardStatusShownAndFormatClearsTheLocalLog() {
		settings();
		SettingVideoActivity v = open(R.id.ll_video, SettingVideoActivity.class);
		View root = v.getWindow().getDecorView();
		// Sizes are shown in KB with thousands separators.
		assertEquals("7,634,944 KB", text(root, R.id.tv_capacity));
		assertEquals("5,242,880 KB", text(root, R.id.tv_free_capacity));
		assertEquals(v.getString(R.string.video_sdcord_state_ok), text(root, R.id.tv_status));
		DBManager db = DBManager.getInstance(v);
		// One local alarm log row for this doorbell, so the effect of formatting on the local
		// database can be seen.
		db.insertAlarmLogToDB(DID, 1, "2024-05-01 10:00:00", "1714557600", "0", 1);
		assertEquals(1, db.getAlarmData(DID, "Front").size());
		click(R.id.bt_sdcord_format);
		assertEquals(v.getString(R.string.video_sdcord_format_title), text(decor(), R.id.tv_dialog_title));
		decor().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(300);
		// Confirming sends one type-52 message, empties this doorbell's local log and returns to
		// settings.
		assertEquals(1, sent(52).size());
		assertTrue(db.getAlarmData(DID, "Front").isEmpty());
		assertTrue(AppHost.top() instanceof SettingActivity);
	}

	// no card
	@Test
	public void unmountedCardShowsUnknownAndRefusesToFormat() throws IOException {
		// Rewriting isMount to 0 makes the doorbell report no card.
		data("\"isMount\": 1", "\"isMount\": 0");
		settings();
		SettingVideoActivity v = open(R.id.ll_video, SettingVideoActivity.class);
		View root = v.getWindow().getDecorView();
		assertEquals(v.getString(R.string.video_sdcord_unavailable1), text(root, R.id.tv_free_capacity));
		assertEquals(v.getString(R.string.video_sdcord_state_unkonw), text(root, R.id.tv_status));
		ShadowToast.reset();
		click(R.id.bt_sdcord_format);
		// Format is refused with a toast; nothing is sent and the screen stays.
		assertEquals(v.getString(R.string.video_sdcord_unavailable), ShadowToast.getTextOfLatestToast());
		assertTrue(sent(52).isEmpty());
		assertSame(v, AppHost.top());
	}

	/**
	 * Field order matches the columns of the network check rows below.
	 */
	static final int[] NET = {R.id.et_ip, R.id.et_subnet_mask, R.id.et_gateway, R.id.et_first_dns, R.id.et_alternative_dns};

	@Test
	public void manualAddressAndDhcpAreSavedAndComeBack() {
		settings();
		SettingNetWorkActivity n = open(R.id.ll_network, SettingNetWorkActivity.class);
		// DHCP starts on, so the fields are disabled yet still show the current address.
		assertTrue(checked(R.id.cb_auto_ip));
		assertFalse(n.findViewById(R.id.et_ip).isEnabled());
		assertEquals("192.0.2.50", text(n.getWindow().getDecorView(), R.id.et_ip));
		click(R.id.ll_auto_ip);
		assertTrue(n.findViewById(R.id.et_ip).isEnabled());
		((EditText) n.findViewById(R.id.et_ip)).setText("192.0.2.77");
		click(R.id.bt_setting_save);
		// Unedited fields such as dns2 are sent with their current values along with the new
		// address and bDHCP 0.
		has(last(20), "\"bDHCP\":0", "\"ip\":\"192.0.2.77\"", "\"dns2\":\"192.0.2.2\"");
		assertTrue(AppHost.top() instanceof SettingActivity);
		n = open(R.id.ll_network, SettingNetWorkActivity.class);
		assertFalse(checked(R.id.cb_auto_ip));
		assertEquals("192.0.2.77", text(n.getWindow().getDecorView(), R.id.et_ip));
		click(R.id.ll_auto_ip);
		click(R.id.bt_setting_save);
		// Pulls the "network" object out of the last type-20 message; with DHCP on it must hold
		// bDHCP alone. The regex stops at the first }, so it reads only a flat object.
		assertEquals("{\"bDHCP\":1}", last(20).replaceAll(".*\"network\":(\\{[^}]*\\}).*", "$1"));
		open(R.id.ll_network, SettingNetWorkActivity.class);
		assertTrue(checked(R.id.cb_auto_ip));
	}

	// each check in order, nothing sent
	@Test
	public void networkChecksToastInOrderAndSendNothing() {
		settings();
		SettingNetWorkActivity n = open(R.id.ll_network, SettingNetWorkActivity.class);
		click(R.id.ll_auto_ip);
		String a = "192.0.2.9";
		// All empty checks run before any format check: in the second row the ip "192.0.2" is
		// malformed, yet the empty subnet mask is what gets reported.
		checks(n.getWindow().getDecorView(), R.id.bt_setting_save, 20, NET,
				new Object[] {"", "m", "g", "d", "e", R.string.network_input_ip},
				new Object[] {"192.0.2", "", "g", "d", "e", R.string.network_input_subnet_mask},
				new Object[] {a, a, "", "d", "e", R.string.network_input_gateway},
				new Object[] {a, a, a, "", "e", R.string.network_input_first_dns},
				new Object[] {a, a, a, a, "", R.string.network_input_alternative_dns},
				new Object[] {"192.0.2", a, a, a, a, R.string.network_ip_format_error},
				new Object[] {a, "255.255.255", a, a, a, R.string.network_subnet_mask_format_error},
				new Object[] {a, a, "192.0.2.x", a, a, R.string.network_gateway_format_error},
				new Object[] {a, a, a, "dns", a, R.string.network_first_dns_format_error},
				new Object[] {a, a, a, a, "1.1..1", R.string.network_alternative_dns_format_error});
	}

	static ListView scanned() {
		// Advances the main looper clock by 2500 ms so replies posted with a delay are delivered
		// before the list is read.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		AppHost.idle(300);
		ListView lv = (ListView) AppHost.top().findViewById(R.id.lv_wifi_list);
		// The list becomes visible once the scan has finished.
		assertEquals(View.VISIBLE, lv.getVisibility());
		return lv;
	}

	static String bars(ListView lv, int i, String ssid) {
		View row = lv.getAdapter().getView(i, null, lv);
		assertEquals(ssid, text(row, R.id.tv_ssid));
		// Reads the resource the signal icon was created from and turns it into its entry name, so
		// tests compare names such as wifi_two rather than raw ids.
		int res = shadowOf(((ImageView) row.findViewById(R.id.iv_signal)).getDrawable()).getCreatedFromResId();
		return AppHost.top().getResources().getResourceEntryName(res);
	}

	@Test
	public void wifiShowsCurrentNetworkAndScanListsByStrength() {
		settings();
		SettingWifiActivity w = open(R.id.ll_wifi, SettingWifiActivity.class);
		assertEquals("HomeNet", text(w.getWindow().getDecorView(), R.id.tv_wifi));
		ListView lv = scanned();
		// Opening the screen sends one type-23 and one type-24 message.
		assertEquals(1, sent(23).size());
		assertEquals(1, sent(24).size());
		assertFalse(shown(R.id.iv_refresh));
		assertEquals(3, lv.getAdapter().getCount());
		// Rows are listed Guest Net, Cafe, HomeNet, each with its own bar icon.
		assertEquals("wifi_two", bars(lv, 0, "Guest Net"));
		assertEquals("wifi_three", bars(lv, 1, "Cafe"));
		assertEquals("wifi_four", bars(lv, 2, "HomeNet"));
		View refresh = w.findViewById(R.id.ll_refresh);
		refresh.performClick();
		refresh.performClick(); // ignored while the scan runs
		// Two taps sent only one more scan request.
		assertEquals(2, sent(23).size());
		// During a scan the refresh icon shows and the list is hidden.
		assertTrue(shown(R.id.iv_refresh) && !shown(R.id.lv_wifi_list));
	}

	// signal bars at their bounds
	@Test
	public void signalBarsFollowTheStrengthBounds() throws IOException {
		// Three replacements in sequence: 80→75, 60→74, 45→24.
		data("\"dbm0\": \"80\"", "\"dbm0\": \"75\"", "\"dbm0\": \"60\"", "\"dbm0\": \"74\"", "\"dbm0\": \"45\"", "\"dbm0\": \"24\"");
		settings();
		open(R.id.ll_wifi, SettingWifiActivity.class);
		ListView lv = scanned();
		// With the changed values Guest Net drops from wifi_two to wifi_one, while Cafe and
		// HomeNet keep their icons.
		assertEquals("wifi_one", bars(lv, 0, "Guest Net"));
		assertEquals("wifi_three", bars(lv, 1, "Cafe"));
		assertEquals("wifi_four", bars(lv, 2, "HomeNet"));
	}

	@Test
	public void joiningANetworkClosesTheScreenAndComesBack() {
		settings();
		open(R.id.ll_wifi, SettingWifiActivity.class);
		ListView lv = scanned();
		// Position 1 is Cafe, following the order checked in the scan test.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		AppHost.idle(100);
		type(decor(), new int[] {R.id.et_wifi_pwd}, "cafe-pass");
		decor().findViewById(R.id.bt_ok).performClick();
		AppHost.idle(300);
		// The join message carries the chosen network's name and the typed key, and the screen
		// closes back to settings.
		has(last(22), "\"ssid\":\"Cafe\"", "\"key\":\"cafe-pass\"");
		assertTrue(AppHost.top() instanceof SettingActivity);
		SettingWifiActivity w = open(R.id.ll_wifi, SettingWifiActivity.class);
		// After joining, the reopened screen shows Cafe as the current network.
		assertEquals("Cafe", text(w.getWindow().getDecorView(), R.id.tv_wifi));
	}
}
