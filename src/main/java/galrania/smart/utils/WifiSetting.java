/*
 * Wraps the phone's WifiManager to read the connection, check whether Wi-Fi is connected, add and
 * join a WPA network from an SSID and password, and list the SSIDs of a scan. Only isWifiConnected
 * is static and needs no instance.
 */
package galrania.smart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone Wi-Fi helper: current connection, joining a network, scan results.
 */
public class WifiSetting {
	private WifiManager wifiManager;

	public WifiSetting(Context context) {
		// The manager is taken from the application context so that the helper holds no activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getCurrentWifiInfo(Context context) {
		return wifiManager.getConnectionInfo();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// False when the system reports no Wi-Fi network info.
		return info != null && info.isConnected();
	}

	/** Callers pass type 3: a WPA/WPA2 network with a pre-shared key. */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and key are wrapped in double quotes, so "HomeNet" is stored as "\"HomeNet\"",
		// which marks both as ASCII text.
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return config;
	}

	public void addNetwork(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		// Passing true attempts to connect to this network, which disables the others.
		wifiManager.enableNetwork(id, true);
	}

	/** Starts a new scan and returns the SSIDs of the last one. */
	public List<String> getScanSSIDsResult() {
		wifiManager.startScan();
		List<String> ssids = new ArrayList<String>();
		for (ScanResult r : wifiManager.getScanResults()) {
			// There is one entry per access point, so a network seen through several access points
			// appears more than once.
			ssids.add(r.SSID);
		}
		return ssids;
	}
}
