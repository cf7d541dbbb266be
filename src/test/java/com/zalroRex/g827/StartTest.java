/*
 * Drives the whole app through AppHost, from a launcher start, and checks it as a user would see
 * it: adding a doorbell, its stored row and push binding, a restart, a delete, the tab bar and the
 * exit dialog. Each test first calls AppHost.startApp, because the helpers open screens from
 * AppHost.top() and read the device list that startApp empties. addDevice only starts the add, so
 * callers follow it with waitStatus, which polls SystemValue until the doorbell reaches the wanted
 * status.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import galrania.smart.bean.Device;
import galrania.smart.system.DataBaseHelper;
import galrania.smart.system.SystemValue;
import host.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class StartTest {
	static final String DID = "GBELL000001ABCDE";

	/** Adds a doorbell through the app's own add screen. */
	static void addDevice(String did, String name, String pwd) {
		// The add screen is opened from whatever screen is on top, and AppHost picks up the
		// started activity while idling. waitFor gives null if that screen is not on top within 2
		// s, and the next lines then fail with a NullPointerException.
		Intent in = new Intent(AppHost.top(), AddActivedDevInfoActivity.class).putExtra("device_id", did);
		AppHost.top().startActivity(in);
		AddActivedDevInfoActivity add = AppHost.waitFor(AddActivedDevInfoActivity.class, 2000);
		((EditText) add.findViewById(R.id.et_name)).setText(name);
		((EditText) add.findViewById(R.id.et_pwd)).setText(pwd);
		add.findViewById(R.id.bt_next).performClick();
		// The click only starts the add; this short idle lets its first steps land before the
		// caller polls with waitStatus.
		AppHost.idle(300);
	}

	/**
	 * Polls the stored device every 100 ms for up to 8 s of real time. The tests wait for status 2
	 * before they expect the online label on screen.
	 */
	static Device waitStatus(String did, int status) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			Device d = SystemValue.getDevice(did);
			if (d != null && d.getStatus() == status) return d;
			AppHost.idle(100);
		}
		// fail throws, so the return below only satisfies the compiler.
		fail("status " + status + " not reached for " + did);
		return null;
	}

	/** The phone's id, which the push binding and do-not-disturb messages carry. */
	static String phoneId() {
		// Reads the ANDROID_ID held in secure settings; the test fails if none was set.
		String id = Settings.Secure.getString(AppHost.top().getContentResolver(), Settings.Secure.ANDROID_ID);
		assertNotNull(id);
		return id;
	}

	@Test
	public void startsToDeviceTabWithAddPrompt() {
		Activity main = AppHost.startApp(null);
		assertTrue(main instanceof MainActivity);
		assertNotNull(AppHost.service("galrania.smart.system.GogoCoreService"));
		String screen = AppHost.screen(main);
		assertTrue(screen, screen.contains(main.getString(R.string.app_name)) || screen.contains("No devices"));
		// Tab screens are kept in the local activity manager under their class's simple name.
		Activity tab = ((MainActivity) main).getLocalActivityManager().getActivity("IpcamClientActivity");
		// startApp empties the device list, so the device tab shows its add prompt.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_show_add).getVisibility());
	}

	@Test
	public void addedDoorbellIsStoredConnectedAndReadBackAfterRestart() throws InterruptedException {
		AppHost.startApp(null);
		addDevice(DID, "Front", "admin1");
		waitStatus(DID, 2);
		AppHost.idle(500);
		String screen = AppHost.screen(AppHost.top());
		assertTrue(screen, screen.contains("Front") && screen.contains(AppHost.top().getString(R.string.dev_status_online)));
		// Exactly one camera row means the add stored the doorbell once.
		android.database.Cursor c = DataBaseHelper.getInstance(AppHost.top()).getReadableDatabase()
				.rawQuery("select * from camera", null);
		assertEquals(1, c.getCount());
		c.close();
		// The first kind-31 message that LiveViewTest recorded must carry the phone's ANDROID_ID
		// both as phoneId and as UUID.
		JsonObject push = LiveViewTest.got(31).get(0).getAsJsonObject("sendPush");
		assertEquals(phoneId(), push.get("phoneId").getAsString());
		assertEquals(phoneId(), push.get("UUID").getAsString());

		// The old service's connection thread is taken before the restart, so that afterwards the
		// test can wait up to 3 s for it to end.
		Thread looper = ReflectionHelpers.getField(AppHost.service("galrania.smart.system.GogoCoreService").get(), "p2pConnThread");
		AppHost.restartApp();
		// startApp clears devList, so one entry here was read back from storage and not left over
		// from before the restart.
		assertEquals(1, SystemValue.devList.size());
		assertEquals("Front", waitStatus(DID, 2).getName());
		looper.join(3000);
		assertFalse("the old service's connection thread ends", looper.isAlive());
	}

	@Test
	public void aDeletedDoorbellThatUnboundIsNotConnectedAgain() {
		AppHost.startApp(null);
		addDevice(DID, "Front", "admin1");
		waitStatus(DID, 2);
		AppHost.top().startActivity(new Intent(AppHost.top(), EditDevActivity.class).putExtra("device_id", DID));
		AppHost.waitFor(EditDevActivity.class, 2000).findViewById(R.id.bt_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		DeviceTabTest.waitDb(DID, null); // the doorbell confirmed the unbinding
		DeviceTabTest.tab().onRefresh();
		AppHost.idle(1000);
		// Exactly one kind-32 message in all: the refresh after the delete sent no further one for
		// the removed doorbell.
		assertEquals(1, LiveViewTest.got(32).size());
	}

	@Test
	public void tabsSwitchBetweenTheFourScreens() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		// Tabs and screens pair up by index. The device tab comes last, so the loop ends on the
		// screen the app started with.
		int[] tabs = {R.id.ll_message, R.id.ll_video, R.id.ll_mine, R.id.ll_device};
		Class<?>[] screens = {DevRecordActivity.class, DevImageActivity.class, MineActivity.class, IpcamClientActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			View tab = main.findViewById(tabs[i]);
			// A bare ACTION_DOWN at 0,0 is sent, not a click, so each tab has to react to the
			// touch itself.
			tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			AppHost.idle(100);
			// getActivity gives null until that tab's screen has been created.
			Activity shown = main.getLocalActivityManager().getActivity(screens[i].getSimpleName());
			assertNotNull(screens[i].getSimpleName(), shown);
		}
	}

	@Test
	public void backAsksToExitAndOkStopsTheService() {
		MainActivity main = (MainActivity) AppHost.startApp(null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(200);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The idle lets AppHost destroy the finishing activity and the stopped service, which the
		// two assertions then check.
		dialog.findViewById(R.id.bt_ok).performClick();
		AppHost.idle(300);
		assertTrue(main.isDestroyed());
		assertNull(AppHost.service("galrania.smart.system.GogoCoreService"));
	}
}
