/*
 * Robolectric tests for the Mine tab and the screens it opens: the app version, My devices with
 * the device info and its shareable QR code, ringtones, do-not-disturb switches and the
 * reset-email form. Helpers switch to the Mine tab with a down event, open a screen by clicking
 * and waiting for it, leave it by its back button, and read texts and check boxes. Doorbells are
 * added through StartTest. QR pictures are read back with the zxing decoder, so the shared content
 * is checked and not only its presence, and one test feeds that picture back to the app's scanner
 * to add a removed doorbell again.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.decode.QRDecode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import galrania.smart.bean.Device;
import galrania.smart.system.SystemValue;
import host.AppHost;
import host.HostRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MineTest {
	/**
	 * A second doorbell, listed after StartTest.DID; the do-not-disturb test waits for it to
	 * report status 11.
	 */
	static final String DID2 = "GBELL000002FGHIJ";

	static MineActivity mine(MainActivity main) {
		// As with the other tabs, Mine is switched by a bare down event, and its embedded activity
		// is then found by name.
		main.findViewById(R.id.ll_mine).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppHost.idle(100);
		return (MineActivity) main.getLocalActivityManager().getActivity("MineActivity");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(View row, Class<T> cls) {
		row.performClick();
		return AppHost.waitFor(cls, 3000);
	}

	static void back(Activity a) {
		a.findViewById(R.id.ll_back).performClick();
		AppHost.idle(200);
	}

	static boolean checked(View row, int id) {
		return ((CheckBox) row.findViewById(id)).isChecked();
	}

	static String qrText(String path) {
		// A one-cell array is used because the lambda cannot assign a local. It stays null if the
		// callback never runs or finds no code.
		String[] got = new String[1];
		QRDecode.decodeQR(path, (raw, parsed, bmp) -> got[0] = raw == null ? null : raw.getText());
		// The short idle lets a callback that was posted, rather than run at once, deliver its
		// result.
		AppHost.idle(50);
		return got[0];
	}

	/** Taps share until the info screen has saved its QR picture (share does nothing before), returns the shared picture's path. */
	static String sharedQr(DeviceInfoActivity info) {
		Intent chooser = null;
		// Tries up to 60 times, 50 ms apart, about 3 s in all. peekNextStartedActivity leaves the
		// intent queued.
		for (int i = 0; i < 60 && chooser == null; i++) {
			AppHost.idle(50);
			info.findViewById(R.id.ll_share).performClick();
			chooser = shadowOf(info).peekNextStartedActivity();
		}
		// The chooser wraps the real send intent as EXTRA_INTENT, and that intent's stream Uri
		// points at the saved QR picture.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(info.getString(R.string.my_dev_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
		AppHost.idle(50);
		return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
	}

	@Test
	public void mineTabShowsVersionAdminRowAndMyDevicesByCount() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		MineActivity mine = mine(main);
		assertEquals("1.7.1", text(mine, R.id.tv_app_version));
		assertEquals("1.7.1.20180116_1119", text(mine, R.id.tv_app_createtime));
		mine.findViewById(R.id.ll_admin_pwd).performClick();
		AppHost.idle(100);
		assertEquals("java.lang.ArithmeticException: / by zero", ShadowToast.getTextOfLatestToast());

		// With no doorbells, My devices only toasts and stays on the main screen. With one
		// doorbell it opens that doorbell's info directly; with two it opens a list in the order
		// the doorbells were added.
		mine.findViewById(R.id.ll_my_dev).performClick();
		AppHost.idle(100);
		assertEquals(main.getString(R.string.my_not_dev), ShadowToast.getTextOfLatestToast());
		assertSame(main, AppHost.top());

		StartTest.addDevice(StartTest.DID, "Front", "admin1");
		DeviceInfoActivity one = open(mine.findViewById(R.id.ll_my_dev), DeviceInfoActivity.class);
		assertEquals("Front", text(one, R.id.tv_name));
		back(one);

		StartTest.addDevice(DID2, "Back", "123456");
		MyDeviceActivity list = open(mine.findViewById(R.id.ll_my_dev), MyDeviceActivity.class);
		ListView lv = list.findViewById(R.id.lv_dev_list);
		assertEquals(2, lv.getChildCount());
		assertEquals(DID2, text(lv.getChildAt(1), R.id.tv_did));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		DeviceInfoActivity two = AppHost.waitFor(DeviceInfoActivity.class, 3000);
		assertEquals("Back", text(two, R.id.tv_name));
		// The shown id has hyphens inserted, the same form the QR content uses.
		assertEquals("GBELL-000002-FGHIJ", text(two, R.id.tv_did));
		// No visitor password is known for a doorbell that is not activated: the QR code holds only the did.
		assertEquals("GBELL!&GBELL-000002-FGHIJ", qrText(sharedQr(two)));
	}

	/**
	 * Shares the online doorbell's QR code and checks that it holds the hyphenated id and the
	 * visitor password, then the info screen's versions. It then removes the doorbell and adds it
	 * back by scanning that same picture.
	 */
	@Test
	public void deviceInfoQrShownSharedAndScannedBackInAfterRemoval() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		StartTest.addDevice(StartTest.DID, "Front", "admin1");
		StartTest.waitStatus(StartTest.DID, 2);
		// Polls up to 3 s for the visitor password, so the shared code is made after the password
		// is known.
		for (int i = 0; i < 60 && SystemValue.getDevice(StartTest.DID).getvPwd() == null; i++) AppHost.idle(50);
		DeviceInfoActivity info = open(mine(main).findViewById(R.id.ll_my_dev), DeviceInfoActivity.class);
		String path = sharedQr(info);
		// The versions arrive separately, so the test waits for the system version before checking
		// them.
		for (int i = 0; i < 60 && text(info, R.id.tv_systemV).isEmpty(); i++) AppHost.idle(50);
		assertEquals("GBELL!&GBELL-000001-ABCDE!&guest1", qrText(path));
		assertEquals("GBELL-000001-ABCDE", text(info, R.id.tv_did));
		assertEquals("HW1.0", text(info, R.id.tv_hardwareV));
		assertEquals("RT1.0", text(info, R.id.tv_rootV));
		assertEquals("1.0.3", text(info, R.id.tv_systemV));

		// Tapping the QR picture opens it full size; its right control reveals the save path,
		// which must equal the shared file's path.
		ShowImageActivity full = open(info.findViewById(R.id.iv_qrcode), ShowImageActivity.class);
		assertEquals(full.getString(R.string.qrcode), text(full, R.id.tv_title));
		assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());
		full.findViewById(R.id.ll_reght).performClick();
		assertEquals(View.VISIBLE, full.findViewById(R.id.tv_path).getVisibility());
		assertEquals(full.getString(R.string.save_path) + " " + path, text(full, R.id.tv_path));
		back(full);
		back(info);

		// The user removes the doorbell, then scans its QR code back in with the app's QR add.
		AppHost.top().startActivity(new Intent(AppHost.top(), EditDevActivity.class).putExtra("device_id", StartTest.DID));
		// The doorbell is deleted through the edit screen and its confirm dialog, then polled
		// until it is gone from the device list.
		AppHost.waitFor(EditDevActivity.class, 2000).findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		for (int i = 0; i < 60 && SystemValue.getDevice(StartTest.DID) != null; i++) AppHost.idle(50);
		assertNull(SystemValue.getDevice(StartTest.DID));
		// The saved QR picture's path is passed to the scanner screen through a system property.
		// The finally block clears it so no later test sees it.
		System.setProperty("gbell.scanner.picture", path);
		try {
			AppHost.top().startActivity(new Intent(AppHost.top(), ScanQRCodeAcivity.class));
			AppHost.idle(500);
			// The scan must add the doorbell back online, with the QR's visitor password as its
			// password, and return to the main screen.
			Device back = StartTest.waitStatus(StartTest.DID, 2);
			assertEquals("guest1", back.getPwd());
			assertSame(main, AppHost.top());
		} finally {
			System.clearProperty("gbell.scanner.picture");
		}
	}

	@Test
	public void ringtonesArePlayedAndTheChoiceKeptForTheRingingScreen() {
		// Every data source reports a length of 1000 ms, so the tone player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MineActivity mine = mine((MainActivity) AppHost.startApp(null));
		RingingToneActivity tones = open(mine.findViewById(R.id.ll_my_ring), RingingToneActivity.class);
		ListView lv = tones.findViewById(R.id.lv_bells_list);
		// Call tones are listed first, with the third checked by default. Switching to alarm tones
		// moves them to the top with the first one checked and starts playback.
		assertEquals("GoGo_call_1.wav GoGo_call_2.wav GoGo_call_3*.wav GoGo_alarm_1.wav GoGo_alarm_2.wav", rows(lv));
		tones.findViewById(R.id.tv_alarm_ring).performClick();
		AppHost.idle(100);
		assertEquals("GoGo_alarm_1*.wav GoGo_alarm_2.wav GoGo_call_1.wav GoGo_call_2.wav GoGo_call_3.wav", rows(lv));
		assertTrue(playing(tones));
		// Picks the second alarm tone, then switches back and picks the first call tone.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		tones.findViewById(R.id.tv_call_bells).performClick();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AppHost.idle(100);
		assertEquals("GoGo_call_1*.wav GoGo_call_2.wav GoGo_call_3.wav GoGo_alarm_1.wav GoGo_alarm_2.wav", rows(lv));
		assertTrue(playing(tones));
		SharedPreferences audio = tones.getSharedPreferences("audio", 0);
		// Choices are saved only when the screen is left through back, so nothing is stored yet.
		assertFalse(audio.contains("call_audio"));
		back(tones);
		assertEquals("GoGo_call_1.wav", audio.getString("call_audio", null));
		assertEquals("GoGo_alarm_2.wav", audio.getString("alarm_audio", null));

		// Reopening reads the saved choice back, now with the first call tone checked.
		tones = open(mine.findViewById(R.id.ll_my_ring), RingingToneActivity.class);
		assertEquals("GoGo_call_1*.wav GoGo_call_2.wav GoGo_call_3.wav GoGo_alarm_1.wav GoGo_alarm_2.wav", rows(tones.findViewById(R.id.lv_bells_list)));
	}

	/** The rows' names in order, the one with the check mark starred. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Only laid-out children are walked, so this lists the rows on screen, not the whole
		// adapter.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			String name = text(row, R.id.tv_rings_name);
			boolean yes = row.findViewById(R.id.iv_yes).getVisibility() == View.VISIBLE;
			sb.append(i == 0 ? "" : " ").append(yes ? name.replace(".wav", "*.wav") : name);
		}
		return sb.toString();
	}

	static boolean playing(Activity tones) {
		// The player is read from the activity's private field mediaPlayer, so renaming that field
		// makes this lookup fail.
		MediaPlayer mp = ReflectionHelpers.getField(tones, "mediaPlayer");
		return shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/**
	 * Two doorbells are added, and only the first reaches status 2. The first row's call switch
	 * starts off and is tapped on, the second row's alarm switch is tapped, and the first row's
	 * header then collapses its switches. Both the requests for the settings and the setting
	 * itself carry this phone's id, and reopening shows the first doorbell's call switch still on.
	 */
	@Test
	public void doNotDisturbSwitchesComeFromOnlineDoorbellsAndTapsAreSent() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		StartTest.addDevice(StartTest.DID, "Front", "admin1");
		StartTest.addDevice(DID2, "Back", "123456");
		StartTest.waitStatus(StartTest.DID, 2);
		StartTest.waitStatus(DID2, 11);
		MineActivity mine = mine(main);
		MsgDisturbingActivity msg = open(mine.findViewById(R.id.ll_my_msg), MsgDisturbingActivity.class);
		AppHost.idle(300);
		ListView lv = msg.findViewById(R.id.lv_dev_list);
		assertFalse(checked(lv.getChildAt(0), R.id.cb_call_msg));
		lv.getChildAt(0).findViewById(R.id.ll_call_msg).performClick();
		lv.getChildAt(1).findViewById(R.id.ll_alram_msg).performClick();
		assertTrue(checked(lv.getChildAt(0), R.id.cb_call_msg));
		lv.getChildAt(0).findViewById(R.id.ll_dev).performClick();
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.ll_call_msg).getVisibility());
		AppHost.idle(300);
		assertEquals(StartTest.phoneId(), LiveViewTest.got(36).get(0).getAsJsonObject("getDisturbing").get("deviceId").getAsString());
		assertEquals(StartTest.phoneId(), LiveViewTest.got(35).get(0).getAsJsonObject("deviceDisturbing").get("deviceId").getAsString());
		back(msg);

		msg = open(mine.findViewById(R.id.ll_my_msg), MsgDisturbingActivity.class);
		AppHost.idle(500);
		lv = msg.findViewById(R.id.lv_dev_list);
		assertEquals("Front", text(lv.getChildAt(0), R.id.tv_name));
		assertTrue(checked(lv.getChildAt(0), R.id.cb_call_msg));
		assertFalse(checked(lv.getChildAt(0), R.id.cb_alarm_msg));
		// The not activated doorbell (status 11) is not asked, so its row keeps the defaults.
		assertFalse(checked(lv.getChildAt(1), R.id.cb_alarm_msg));
	}

	/**
	 * The form is started for a result with prefilled extras. Each bad case must toast the
	 * matching message and keep the screen open. A valid set finishes the screen with result code
	 * 1 and the fields as extras, the second address trimmed.
	 */
	@Test
	public void resetEmailChecksItsFieldsThenReturnsThemAsResult() {
		Activity main = AppHost.startApp(null);
		main.startActivityForResult(new Intent(main, ResetEmailActivity.class).putExtra("email_sender", "cam@home.org")
				.putExtra("email_sender_pwd", "secret").putExtra("email_first", "me@home.org").putExtra("email_second", ""), 5);
		ResetEmailActivity mail = AppHost.waitFor(ResetEmailActivity.class, 2000);
		assertEquals("cam@home.org", text(mail, R.id.et_email_sender));
		assertEquals(0, shadowOf(mail).getResultCode());
		String empty = mail.getString(R.string.alarm_mail_empty), format = mail.getString(R.string.alarm_mail_format);
		// Each case is sender, password, first address, second address and expected toast. Empty
		// required fields give the empty message, and an address with no @, or no dot after it,
		// gives the format message. An empty second address is allowed.
		String[][] cases = {
				{"", "pw", "a@b.org", "", empty},
				{"cam@home", "pw", "a@b.org", "", format},
				{"cam@home.org", "", "a@b.org", "", empty},
				{"cam@home.org", "pw", "", "", empty},
				{"cam@home.org", "pw", "a.b.org", "", format},
				{"cam@home.org", "pw", "a@b.org", "c@d", format}};
		int[] ids = {R.id.et_email_sender, R.id.et_email_password, R.id.et_email_one, R.id.et_email_two};
		for (String[] c : cases) {
			for (int i = 0; i < 4; i++) ((EditText) mail.findViewById(ids[i])).setText(c[i]);
			// Toasts are reset so the latest toast is the one this click made; a click that toasts
			// nothing reads as null and fails the match.
			ShadowToast.reset();
			mail.findViewById(R.id.bt_ok).performClick();
			assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(mail.isFinishing());
		}
		((EditText) mail.findViewById(R.id.et_email_two)).setText(" c@d.net ");
		mail.findViewById(R.id.bt_ok).performClick();
		assertTrue(mail.isFinishing());
		assertEquals(1, shadowOf(mail).getResultCode());
		Intent r = shadowOf(mail).getResultIntent();
		assertEquals("cam@home.org pw a@b.org c@d.net", r.getStringExtra("email_sender") + " " + r.getStringExtra("email_sender_pwd")
				+ " " + r.getStringExtra("email_first") + " " + r.getStringExtra("email_second"));
	}
}
