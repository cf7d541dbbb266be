/*
 * Runs the device tab of MainActivity end to end on the host runner. Doorbells are added through
 * StartTest or through the add screens, and the tests check list rows, status texts, toasts, the
 * activities that open and the camera table rows. The helpers find the embedded
 * IpcamClientActivity, locate a row by the name shown, click views and dialog buttons, and let the
 * app idle between steps, because most effects appear only after queued work runs. Tests that need
 * a particular LAN search result or scanner picture set system properties, and clear removes them
 * after every test.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import galrania.smart.nativecaller.NativeCaller;
import galrania.smart.system.DataBaseHelper;
import galrania.smart.system.SystemValue;
import host.AppHost;
import host.HostRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class DeviceTabTest {
	/**
	 * In these tests D1 reaches status 2 with admin1, D2 status 11 and D3 status 6, which the list
	 * shows as online, not activated and offline.
	 */
	static final String D1 = "GBELL000001ABCDE", D2 = "GBELL000002FGHIJ", D3 = "GBELL000003KLMNO";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear() {
		// Clearing the properties keeps a scanner picture or doorbell list set by one test from
		// reaching the next.
		System.clearProperty("gbell.scanner.picture");
		System.clearProperty("gbell.doorbells");
	}

	static IpcamClientActivity tab() {
		// Idling first lets pending work settle before the embedded tab is fetched from the
		// LocalActivityManager by its id.
		AppHost.idle(100);
		return (IpcamClientActivity) ((MainActivity) AppHost.top()).getLocalActivityManager().getActivity("IpcamClientActivity");
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The row of that name in the device list. */
	static View row(String name) {
		ListView lv = list(tab(), R.id.lv_dev_list);
		// Only rows currently laid out are searched; when none matches, the test fails with a dump
		// of the top screen.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (name.equals(text(lv.getChildAt(i), R.id.tv_name))) return lv.getChildAt(i);
		}
		fail("no row " + name + " in " + AppHost.screen(AppHost.top()));
		// Never reached after fail, but the method still needs a return.
		return null;
	}

	static void tapRow(String name) {
		ListView lv = list(tab(), R.id.lv_dev_list);
		View r = row(name);
		// Going through the ListView fires its item click listener with the row's real position,
		// as a tap would.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		AppHost.idle(200);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void assertStatus(String name, int res) {
		assertEquals(tab().getString(res), text(row(name), R.id.tv_status));
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.idle(200);
	}

	static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		AppHost.idle(200);
	}

	static void assertToast(int res) {
		assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the add chooser from the device tab and picks one kind. */
	static void addDialog(int choice) {
		IpcamClientActivity t = tab();
		// With an empty list the big add button is the visible one; otherwise the smaller one in
		// the header is used.
		click(t, SystemValue.devList.isEmpty() ? R.id.iv_add_dev : R.id.ll_add_dev);
		clickInDialog(choice);
	}

	/** The stored camera row: name, pwd, deltag; null when there is none. */
	static String dbRow(String did) {
		Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select name, pwd, deltag from camera where did = ?", new String[] {did});
		// For example "Front/admin1/0".
		String r = c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) + "/" + c.getInt(2) : null;
		c.close();
		return r;
	}

	static void waitDb(String did, String expected) {
		long end = System.currentTimeMillis() + 5000;
		while (!String.valueOf(expected).equals(String.valueOf(dbRow(did))) && System.currentTimeMillis() < end) AppHost.idle(100);
		assertEquals(expected, dbRow(did));
	}

	File qr(String text) throws Exception {
		// A null text gives a blank 200×200 picture with no code. Set modules are drawn black and
		// the rest white, so a decoder sees ordinary contrast.
		BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		File f = tmp.newFile();
		ImageIO.write(img, "png", f);
		return f;
	}

	@Test
	public void listShowsEachDoorbellWithItsStatus() {
		AppHost.startApp(null);
		// The add prompt is shown while the list is empty and hidden once devices are added.
		assertEquals(View.VISIBLE, tab().findViewById(R.id.ll_show_add).getVisibility());
		StartTest.addDevice(D1, "Front", "admin1");
		StartTest.addDevice(D2, "Back", "123456");
		StartTest.addDevice(D3, "Side", "123456");
		// A fourth, unknown id is expected to reach status 5, which is shown as an invalid id.
		StartTest.addDevice("GBELL000009ZZZZZ", "Gone", "abcdef");
		StartTest.waitStatus(D1, 2);
		StartTest.waitStatus(D2, 11);
		StartTest.waitStatus(D3, 6);
		StartTest.waitStatus("GBELL000009ZZZZZ", 5);
		AppHost.idle(300);
		assertEquals(View.GONE, tab().findViewById(R.id.ll_show_add).getVisibility());
		assertStatus("Front", R.string.dev_status_online);
		assertStatus("Back", R.string.dev_status_not_activated);
		assertStatus("Side", R.string.dev_status_offline);
		assertStatus("Gone", R.string.dev_status_invalid_id);
	}

	@Test
	public void rowTapOpensLiveViewOrReconnectsAFailedDoorbell() {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "admin1");
		StartTest.addDevice(D3, "Side", "123456");
		StartTest.waitStatus(D1, 2);
		StartTest.waitStatus(D3, 6);
		AppHost.idle(300);
		NativeCaller.StartSmartConnection("HomeNet", "homenet123", ""); // the doorbell joins Wi-Fi
		// Tapping the offline row is expected to reconnect it, and after the join it reaches
		// status 11.
		tapRow("Side");
		StartTest.waitStatus(D3, 11);
		tapRow("Front");
		ListeningPlayActivity play = AppHost.waitFor(ListeningPlayActivity.class, 3000);
		assertEquals(D1, play.getIntent().getStringExtra("device_id"));
	}

	@Test
	public void pullingTheListDownReconnectsAll() {
		AppHost.startApp(null);
		StartTest.addDevice(D3, "Side", "123456");
		StartTest.waitStatus(D3, 6);
		AppHost.idle(300);
		NativeCaller.StartSmartConnection("HomeNet", "homenet123", "");
		View refresh = tab().findViewById(R.id.refresh_view);
		// A 290 px downward drag sent as one gesture, with events 50 ms apart, all at x 100.
		int[] ys = {10, 300, 300};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
		// The pull is expected to reconnect the offline doorbell, which then shows as not
		// activated.
		StartTest.waitStatus(D3, 11);
		AppHost.idle(300);
		assertStatus("Side", R.string.dev_status_not_activated);
	}

	@Test
	public void settingsActionOpensSettingsOnlyForAnOnlineAdmin() {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "guest1");
		StartTest.addDevice(D2, "Back", "123456");
		StartTest.addDevice(D3, "Side", "123456");
		StartTest.waitStatus(D1, 2);
		StartTest.waitStatus(D2, 11);
		StartTest.waitStatus(D3, 6);
		AppHost.idle(300);
		// A guest password gives the not-administrator toast, an offline doorbell gives the
		// offline toast, and a not-activated one opens activation with its id.
		row("Front").findViewById(R.id.tv_setting).performClick();
		assertToast(R.string.not_administrator);
		row("Side").findViewById(R.id.tv_setting).performClick();
		assertToast(R.string.dev_not_line);
		row("Back").findViewById(R.id.tv_setting).performClick();
		assertEquals(D2, AppHost.waitFor(AddNotActiveDevInfoActivity.class, 3000).getIntent().getStringExtra("device_id"));
		click(AppHost.top(), R.id.ll_back);
		AppHost.waitFor(MainActivity.class, 3000);
		row("Front").findViewById(R.id.tv_edit).performClick();
		EditDevActivity edit = AppHost.waitFor(EditDevActivity.class, 3000);
		// Once the stored password is changed to the admin one, the same action opens
		// SettingActivity.
		type(edit, R.id.et_pwd, "admin1");
		click(edit, R.id.bt_edit_save);
		StartTest.waitStatus(D1, 2);
		AppHost.idle(300);
		row("Front").findViewById(R.id.tv_setting).performClick();
		assertEquals(D1, AppHost.waitFor(SettingActivity.class, 3000).getIntent().getStringExtra("device_id"));
	}

	@Test
	public void editRenamesAndChangesThePassword() {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "wrong1");
		// A wrong password is expected to give status 10, shown as a password error, and the edit
		// screen opens with that stored password filled in.
		StartTest.waitStatus(D1, 10);
		AppHost.idle(300);
		assertStatus("Front", R.string.dev_status_pwd_error);
		row("Front").findViewById(R.id.tv_edit).performClick();
		EditDevActivity edit = AppHost.waitFor(EditDevActivity.class, 3000);
		assertEquals("wrong1", ((EditText) edit.findViewById(R.id.et_pwd)).getText().toString());
		type(edit, R.id.et_name, "Porch");
		type(edit, R.id.et_pwd, "admin1");
		click(edit, R.id.bt_edit_save);
		StartTest.waitStatus(D1, 2);
		AppHost.idle(300);
		assertStatus("Porch", R.string.dev_status_online);
		// The edited name and password must reach the camera table, with deltag 0.
		waitDb(D1, "Porch/admin1/0");
	}

	@Test
	public void deleteUnbindsTheDoorbellAndDropsItsRow() {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "admin1");
		StartTest.waitStatus(D1, 2);
		AppHost.idle(300);
		row("Front").findViewById(R.id.tv_edit).performClick();
		click(AppHost.waitFor(EditDevActivity.class, 3000), R.id.bt_delete);
		// Confirming the delete is expected to remove the database row, empty the list, show the
		// add prompt again and send a closePush message carrying this phone's id.
		clickInDialog(R.id.bt_ok);
		AppHost.waitFor(MainActivity.class, 3000);
		waitDb(D1, null);
		assertEquals(StartTest.phoneId(), LiveViewTest.got(32).get(0).getAsJsonObject("closePush").get("PhoneID").getAsString());
		assertTrue(SystemValue.devList.isEmpty());
		assertEquals(0, list(tab(), R.id.lv_dev_list).getChildCount());
		assertEquals(View.VISIBLE, tab().findViewById(R.id.ll_show_add).getVisibility());
	}

	/** Waits for the LAN search's three seconds and returns the dids it lists. */
	static String searched(SearchDevListActivity search) {
		// Idles half a second beyond the search's three seconds.
		AppHost.idle(3500);
		ListView lv = list(search, R.id.lv_sdev_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) sb.append(text(lv.getChildAt(i), R.id.tv_did)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void lanSearchAddsAnActivatedDoorbell() {
		AppHost.startApp(null);
		addDialog(R.id.iv_add_active);
		click(AppHost.waitFor(AddActivatedDevActivity.class, 3000), R.id.iv_search_lan);
		SearchDevListActivity search = AppHost.waitFor(SearchDevListActivity.class, 3000);
		// Two activated doorbells are expected: D1 and LiveViewTest.H264.
		assertEquals(D1 + " " + LiveViewTest.H264, searched(search));
		ListView lv = list(search, R.id.lv_sdev_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AppHost.idle(200);
		AddActivedDevInfoActivity info = AppHost.waitFor(AddActivedDevInfoActivity.class, 3000);
		// The name field starts with "GBell1" before the test replaces it.
		assertEquals("GBell1", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
		type(info, R.id.et_name, "Front");
		type(info, R.id.et_pwd, "admin1");
		click(info, R.id.bt_next);
		assertNotNull(AppHost.waitFor(MainActivity.class, 3000));
		StartTest.waitStatus(D1, 2);
		AppHost.idle(300);
		assertStatus("Front", R.string.dev_status_online);
		waitDb(D1, "Front/admin1/0");
	}

	@Test
	public void lanSearchFindingNothingSaysSoAndExplainsWhy() throws Exception {
		File none = tmp.newFile();
		// An empty doorbell list makes the search find nothing.
		java.nio.file.Files.write(none.toPath(), "{\"doorbells\": [], \"factory\": {}}".getBytes());
		System.setProperty("gbell.doorbells", none.getPath());
		AppHost.startApp(null);
		addDialog(R.id.iv_add_active);
		click(AppHost.waitFor(AddActivatedDevActivity.class, 3000), R.id.iv_search_lan);
		SearchDevListActivity search = AppHost.waitFor(SearchDevListActivity.class, 3000);
		assertEquals("", searched(search));
		assertToast(R.string.no_search_to);
		click(search, R.id.tv_no_search_cause);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		java.util.ArrayList<View> why = new java.util.ArrayList<>();
		// The help dialog must contain exactly one view whose text includes "same network".
		help.getWindow().getDecorView().findViewsWithText(why, "same network", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, why.size());
	}

	@Test
	public void wiredSetupAddsTheNotActivatedDoorbell() {
		AppHost.startApp(null);
		addDialog(R.id.iv_add_not_active);
		click(AppHost.waitFor(AddNotActiveDevActivity.class, 3000), R.id.iv_network);
		click(AppHost.waitFor(NetworkConnectionActivity.class, 3000), R.id.bt_next);
		SearchDevListActivity search = AppHost.waitFor(SearchDevListActivity.class, 3000);
		assertEquals(D2, searched(search));
		ListView lv = list(search, R.id.lv_sdev_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertNotNull(AppHost.waitFor(MainActivity.class, 3000));
		StartTest.waitStatus(D2, 11);
		AppHost.idle(300);
		assertStatus("GBell1", R.string.dev_status_not_activated);
		waitDb(D2, "GBell1/123456/0");
	}

	@Test
	public void qrCodeSeenByTheCameraAddsTheDoorbellAtOnce() throws Exception {
		// The code carries the id with dashes, "GBELL-000001-ABCDE", and D1 without them is
		// expected to be added at once, with usertype 1 for the guest password.
		System.setProperty("gbell.scanner.picture", qr("GBELL!&GBELL-000001-ABCDE!&guest1").getPath());
		AppHost.startApp(null);
		addDialog(R.id.iv_add_active);
		click(AppHost.waitFor(AddActivatedDevActivity.class, 3000), R.id.iv_scan_qrcode);
		assertNotNull(AppHost.waitFor(MainActivity.class, 5000));
		assertEquals(1, StartTest.waitStatus(D1, 2).getUsertype());
		AppHost.idle(300);
		assertStatus("GBell1", R.string.dev_status_online);
		waitDb(D1, "GBell1/guest1/0");
	}

	/** Picks the picture in the scan screen's "from album" picker. */
	static void pick(ScanQRCodeAcivity scan, File picture) {
		click(scan, R.id.ll_add_pic);
		Activity picker = AppHost.waitFor(PickPictureTotalActivity.class, 3000);
		// The picker's result is faked: an ACTION_PICK request answered with RESULT_OK and the
		// file's URI.
		shadowOf(picker).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppHost.waitFor(ScanQRCodeAcivity.class, 3000);
		AppHost.idle(300);
	}

	@Test
	public void qrCodePicturesAreCheckedBeforeAnythingIsAdded() throws Exception {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "admin1");
		addDialog(R.id.iv_add_active);
		click(AppHost.waitFor(AddActivatedDevActivity.class, 3000), R.id.iv_scan_qrcode);
		ScanQRCodeAcivity scan = AppHost.waitFor(ScanQRCodeAcivity.class, 3000);
		// Checks run in order: a picture without a code, a code without the GBELL form, an id
		// already in the list, and finally a new id without a password, which opens the info
		// screen and adds nothing yet.
		pick(scan, qr(null));
		assertToast(R.string.no_qrcode);
		pick(scan, qr("http://example.com/GBELL"));
		assertToast(R.string.invalid_qrcode);
		pick(scan, qr("GBELL!&" + D1 + "!&guest1"));
		assertToast(R.string.dev_is_exist);
		pick(scan, qr("GBELL!&" + D2));
		assertEquals(D2, AppHost.waitFor(AddActivedDevInfoActivity.class, 3000).getIntent().getStringExtra("device_id"));
		assertEquals(1, SystemValue.devList.size());
	}

	/** Phone on Wi-Fi "HomeNet": add dialog, not activated, Wi-Fi, password, confirm. */
	static SmartConnectionActivity smartConnection() {
		// The fake Wi-Fi connection lets the smart-connection screen fill in the SSID by itself.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		AppHost.startApp(null);
		addDialog(R.id.iv_add_not_active);
		click(AppHost.waitFor(AddNotActiveDevActivity.class, 3000), R.id.iv_wifi);
		SmartConnectionActivity wifi = AppHost.waitFor(SmartConnectionActivity.class, 3000);
		assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.wifiName)).getText().toString());
		type(wifi, R.id.wifiPwd, "homenet123");
		click(wifi, R.id.bt_next);
		// Confirms the dialog that starts the connection countdown.
		clickInDialog(R.id.bt_ok);
		return wifi;
	}

	@Test
	public void smartConnectionAddsTheNewDoorbellWhichIsThenActivated() {
		smartConnection();
		assertNotNull(AppHost.waitFor(SmartConnectionOneActivity.class, 3000));
		assertNotNull(AppHost.waitFor(MainActivity.class, 9000)); // the search every 5 s finds it
		StartTest.waitStatus(D3, 11);
		AppHost.idle(300);
		assertStatus("GBell1", R.string.dev_status_not_activated);
		tapRow("GBell1");
		AddNotActiveDevInfoActivity act = AppHost.waitFor(AddNotActiveDevInfoActivity.class, 3000);
		type(act, R.id.et_name, "Gate");
		type(act, R.id.et_admin_pwd, "gate12");
		type(act, R.id.et_visitor_pwd, "visit1");
		click(act, R.id.bt_next);
		assertNotNull(AppHost.waitFor(MainActivity.class, 3000));
		StartTest.waitStatus(D3, 2);
		AppHost.idle(300);
		assertStatus("Gate", R.string.dev_status_online);
		waitDb(D3, "Gate/gate12/0");
	}

	@Test
	public void smartConnectionTakesTheDoorbellsUdpAnnouncement() throws Exception {
		smartConnection();
		assertNotNull(AppHost.waitFor(SmartConnectionOneActivity.class, 3000));
		byte[] did = "GBELL-000002-FGHIJ".getBytes(); // not the one the search would find 5 s in
		try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
			// The packet is resent every 200 ms, up to 30 times (6 s), until MainActivity is on
			// top, because the receiver may not be bound yet. Port 8630 is the one UdpReceiver
			// listens on.
			for (int i = 0; i < 30 && !(AppHost.top() instanceof MainActivity); i++) {
				s.send(new java.net.DatagramPacket(did, did.length, java.net.InetAddress.getLoopbackAddress(), 8630));
				AppHost.idle(200);
			}
		}
		// The dashed id from the packet is expected to arrive as D2, named GBell1, and to be the
		// only device.
		assertEquals("GBell1", StartTest.waitStatus(D2, 11).getName());
		assertEquals(1, SystemValue.devList.size());
	}

	@Test
	public void smartConnectionTimingOutOpensTheFailScreen() {
		SmartConnectionActivity wifi = smartConnection();
		ReflectionHelpers.setField(AppHost.waitFor(SmartConnectionOneActivity.class, 3000), "timeOut", 1); // the last of the 90 ticks
		// With one tick left, the fail screen must appear within 4 s, and reloading returns to the
		// same Wi-Fi screen instance without adding anything.
		click(AppHost.waitFor(SmartConnectionFailActivity.class, 4000), R.id.bt_reload);
		assertSame(wifi, AppHost.top());
		assertTrue(SystemValue.devList.isEmpty());
	}

	@Test
	public void smartConnectionLeftBrieflyKeepsOneCountdown() {
		smartConnection();
		SmartConnectionOneActivity one = AppHost.waitFor(SmartConnectionOneActivity.class, 3000);
		android.app.Instrumentation phone = ReflectionHelpers.getField(one, "mInstrumentation");
		phone.callActivityOnPause(one); // the user leaves and comes straight back
		phone.callActivityOnResume(one);
		ReflectionHelpers.setField(one, "timeOut", 2); // two ticks, 4 s, left
		// At 2 s per tick, two countdowns would use up the two remaining ticks in about 2 s, so
		// the screen still being on top after 2.5 s shows that only one countdown runs.
		AppHost.idle(2500);
		assertSame(one, AppHost.top());
	}

	/** Types each case's values into the fields and expects the button to answer with the case's toast only. */
	static void checks(int button, int[] fields, Object[][] cases) {
		Activity a = AppHost.top();
		for (Object[] c : cases) {
			// Resetting first means a null latest toast reflects only this case.
			ShadowToast.reset();
			for (int i = 0; i < fields.length; i++) type(a, fields[i], (String) c[i]);
			a.findViewById(button).performClick();
			AppHost.idle(50);
			if (c[fields.length] == null) assertNull(ShadowToast.getLatestToast());
			else assertToast((Integer) c[fields.length]);
			// A rejected input must leave the same screen on top.
			assertSame(a, AppHost.top());
		}
	}

	static Activity open(Class<? extends Activity> cls, String did) {
		// Opens the screen directly with a device id, so ids not in the list can also be tested.
		AppHost.top().startActivity(new Intent(AppHost.top(), cls).putExtra("device_id", did));
		return AppHost.waitFor(cls, 3000);
	}

	@Test
	public void inputChecksRejectBadNamesPasswordsAndWifiInOrder() {
		AppHost.startApp(null);
		StartTest.addDevice(D1, "Front", "admin1");
		StartTest.addDevice(D2, "Back", "123456");
		StartTest.waitStatus(D1, 2);
		StartTest.waitStatus(D2, 11);
		AppHost.idle(300);
		// Each case breaks exactly one rule: a blank name, a blank password, a 5-character
		// password, or a password with a '-'.
		Object[][] namePwd = {{" ", "admin1", R.string.input_dev_name}, {"Front", " ", R.string.input_dev_pwd},
				{"Front", "adm12", R.string.pwd_check_hint_7}, {"Front", "adm-12", R.string.pwd_check_hint_8}};
		int[] et = {R.id.et_name, R.id.et_pwd};
		open(AddActivedDevInfoActivity.class, D3);
		checks(R.id.bt_next, et, namePwd);
		click(AppHost.top(), R.id.ll_back);
		row("Front").findViewById(R.id.tv_edit).performClick();
		AppHost.waitFor(EditDevActivity.class, 3000);
		checks(R.id.bt_edit_save, et, namePwd);
		click(AppHost.top(), R.id.ll_back);

		tapRow("Back");
		AppHost.waitFor(AddNotActiveDevInfoActivity.class, 3000);
		// The admin password must be 6 characters and not the default or contain a space. The
		// visitor password must be present, 6 characters, differ from the admin password and
		// contain no '_'.
		checks(R.id.bt_next, new int[] {R.id.et_name, R.id.et_admin_pwd, R.id.et_visitor_pwd}, new Object[][] {
				{"", "gate12", "visit1", R.string.input_dev_name}, {"Gate", "", "visit1", R.string.dev_admin_pwd},
				{"Gate", "gate1", "visit1", R.string.pwd_check_hint_3}, {"Gate", "123456", "visit1", R.string.pwd_check_hint_2},
				{"Gate", "gate12", "", R.string.dev_visitor_pwd}, {"Gate", "gate12", "visit", R.string.pwd_check_hint_5},
				{"Gate", "gate12", "gate12", R.string.pwd_check_hint_1}, {"Gate", "gate 12", "visit1", R.string.pwd_check_hint_4},
				{"Gate", "gate12", "visit_1", R.string.pwd_check_hint_6}});
		click(AppHost.top(), R.id.ll_back);
		open(AddNotActiveDevInfoActivity.class, D1);
		// Valid input for D1 still gives the offline toast, while for D3, which is not in the
		// list, the same values pass with no toast; ok is reused with its toast set to null.
		Object[] ok = {"Gate", "gate12", "visit1", R.string.dev_not_line};
		checks(R.id.bt_next, new int[] {R.id.et_name, R.id.et_admin_pwd, R.id.et_visitor_pwd}, new Object[][] {ok});
		click(AppHost.top(), R.id.ll_back);
		open(AddNotActiveDevInfoActivity.class, D3);
		ok[3] = null;
		checks(R.id.bt_next, new int[] {R.id.et_name, R.id.et_admin_pwd, R.id.et_visitor_pwd}, new Object[][] {ok});
		click(AppHost.top(), R.id.ll_back);

		open(SmartConnectionActivity.class, null);
		// "<unknown ssid>" counts as an empty SSID, and "home123", at 7 characters, fails the
		// length check.
		checks(R.id.bt_next, new int[] {R.id.wifiName, R.id.wifiPwd}, new Object[][] {
				{"", "homenet123", R.string.wifi_ssid_empty}, {"<unknown ssid>", "homenet123", R.string.wifi_ssid_empty},
				{"HomeNet", " ", R.string.wifi_pwd_empty}, {"HomeNet", "home123", R.string.wifi_pwd_length}});
		// No rejected input may change the stored rows, and D3 must have none.
		assertEquals("Front/admin1/0|Back/123456/0|null", dbRow(D1) + "|" + dbRow(D2) + "|" + dbRow(D3));
	}
}
