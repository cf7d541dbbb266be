/*
 * Reads phone-level values: the MAC address from the current Wi-Fi connection, the ANDROID_ID
 * setting, and whether the UI language is Chinese.
 */
package galrania.smart.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class Phone {

	public static String getAdresseMAC(Context context) {
		// The application context is used, so the WifiManager never holds an activity that was
		// passed in.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	public static String getPhoneId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 0 for Chinese, 1 for any other language. */
	public static int getPhoneLanguage(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? 0 : 1;
	}
}
