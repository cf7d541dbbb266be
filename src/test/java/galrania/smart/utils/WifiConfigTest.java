package galrania.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;
import host.AppHost;
import host.HostRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class WifiConfigTest {
	static final String DID = "GBELL000001ABCDE";
	/**
	 * Message codes in arrival order; the test asserts their order, not only which codes arrived.
	 */
	final List<Integer> reports = new ArrayList<>();
	/**
	 * Stays null until the OPTION_SSID message arrives, which ends the wake-up loop below.
	 */
	Object ssids;

	/**
	 * Runs up to 100 rounds of idle(50), so at least 5 s, then fails with the list of codes seen
	 * so far.
	 */
	void waitReport(int what) {
		for (int i = 0; i < 100 && !reports.contains(what); i++) AppHost.idle(50);
		assertTrue(what + " not in " + reports, reports.contains(what));
	}

	/**
	 * Makes the phone look joined to ssid, with address 192.168.1.20.
	 */
	static void join(ShadowWifiManager wifi, String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		wifi.setConnectionInfo(info);
	}

	/**
	 * Sets the Wi-Fi network info to connected or disconnected; the last argument makes
	 * isConnected follow up.
	 */
	static void wifiUp(Context app, boolean up) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
	}

	/**
	 * The SSID and key of the network enabled last, as WifiConfiguration holds them: in quotes,
	 * which is the form the assertions expect.
	 */
	static String lastJoined(ShadowWifiManager wifi) {
		WifiConfiguration c = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
		return c.SSID + " " + c.preSharedKey;
	}

	static ScanResult ap(String ssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		return r;
	}

	/** AP-mode provisioning against a doorbell stand-in that holds only the doorbell being set up. */
	@Test
	public void provisionsTheDoorbellThroughItsAccessPoint() throws Exception {
		// A temporary copy of stubs/doorbells.json that keeps only the entries whose did equals
		// DID.
		Path bells = Files.createTempFile("bells", ".json");
		JsonObject data = GoJsonManager.json2Bean(new String(Files.readAllBytes(Paths.get("stubs/doorbells.json")), "UTF-8"), JsonObject.class);
		JsonArray one = new JsonArray();
		for (JsonElement b : data.getAsJsonArray("doorbells")) {
			if (DID.equals(b.getAsJsonObject().get("did").getAsString())) one.add(b);
		}
		data.add("doorbells", one);
		Files.write(bells, data.toString().getBytes("UTF-8"));
		System.setProperty("gbell.doorbells", bells.toString());
		WifiConfig config = null;
		try {
			Context app = AppHost.startApp(null).getApplicationContext();
			ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
			wifiUp(app, true);
			config = new WifiConfig(app, new Handler(Looper.getMainLooper()) {
				public void handleMessage(android.os.Message msg) {
					reports.add(msg.what);
					if (msg.what == WifiConfig.OPTION_SSID) ssids = msg.obj;
				}
			});

			// The phone is on another network, so checking the home network's password reports
			// WIFI_PWD_ERROR.
			join(wifi, "Neighbour");
			config.testWifiPwd("HomeNet", "home-pass");
			waitReport(WifiConfig.WIFI_PWD_ERROR);
			// The user retries 5 s later; the first try's 10 s timeout falls within the second try.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			wifiUp(app, false);
			config.testWifiPwd("HomeNet", "home-pass");
			// 5 s plus 6 s moves the clock 11 s past the first try, beyond its 10 s timeout, while
			// the second try is still running. The order asserted below shows that this timeout
			// adds no second error.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			join(wifi, "HomeNet");
			wifiUp(app, true);
			// The scan lists the home network, unrelated names and the doorbell's id twice. Only
			// DID, once, and TOP42 are expected back, in scan order.
			wifi.setScanResults(Arrays.asList(ap("HomeNet"), ap("GBELL"), ap("TOP"), ap(DID), ap("TOP42"), ap(DID)));
			waitReport(WifiConfig.WIFI_PWD_CORRECT);
			assertEquals("\"HomeNet\" \"home-pass\"", lastJoined(wifi));
			assertEquals(Arrays.asList(WifiConfig.WIFI_PWD_ERROR, WifiConfig.WIFI_PWD_CORRECT, WifiConfig.START_SEARCH_DWIFI), reports);
			// The AP search sleeps 10 s before each of its two scans; waking it skips the wait.
			for (int i = 0; i < 100 && ssids == null; i++) {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (Arrays.toString(t.getStackTrace()).contains("SearchDWifi")) t.interrupt();
				}
				AppHost.idle(50);
			}
			assertEquals(Arrays.asList(DID, "TOP42"), ssids);

			// Joining the doorbell's access point uses the password 123456789, as lastJoined
			// shows.
			config.setdSSID(DID);
			assertEquals("\"" + DID + "\" \"123456789\"", lastJoined(wifi));
			join(wifi, DID);
			// Now that the phone is on the doorbell's network, this local broadcast tells the app
			// that the Wi-Fi changed.
			GogoAppInfo.lbm.sendBroadcast(new Intent(Constants.Action.NETWORK_WIFI));
			waitReport(WifiConfig.START_SEARCH_DID);
			waitReport(WifiConfig.ADD_CAM_SUCCEED);
			assertEquals("admin", SystemValue.getDevice(DID).getUser());
			// Added with an empty password: the doorbell refuses it.
			waitReport(10);
			AppHost.idle(1500); // meanwhile the app retries once with the default password, as it does after a 10

			config.setUserPwd("admin1");
			// Online with the right password: the home network goes to the doorbell (type 22), success is reported 3 s later.
			for (int i = 0; i < 100 && !reports.contains(WifiConfig.WIFI_SETTING_SUCCESS); i++) {
				AppHost.idle(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			}
			// The same status 2 that StartTest waits for before it expects the doorbell online.
			assertEquals(2, SystemValue.getDevice(DID).getStatus());
			assertTrue(reports.toString(), reports.contains(WifiConfig.WIFI_SETTING_SUCCESS));
		} finally {
			// config stays null if startApp or the constructor threw, so only a built config is
			// unregistered.
			if (config != null) config.unregBroadCast();
			System.clearProperty("gbell.doorbells");
		}
	}
}
