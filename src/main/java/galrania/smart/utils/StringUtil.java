package galrania.smart.utils;

import android.content.Context;

import com.zalroRex.g827.R;

import galrania.smart.bean.Device;
import galrania.smart.system.SystemValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static StringUtil instance;

	public static synchronized StringUtil getInstance() {
		if (instance == null) {
			instance = new StringUtil();
		}
		return instance;
	}

	/** Seconds as mm:ss, so 75 gives "01:15". */
	public String getTimeStr(int time) {
		// Minutes are not capped at 59: 3700 gives "61:40".
		return String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
	}

	/** The app name followed by the first number from 1 up that no device name uses. */
	public static String defaultDerName(Context context) {
		String appName = context.getResources().getString(R.string.app_name);
		// Ends because devList is finite. With <name>1 and <name>3 taken, it returns <name>2.
		for (int i = 1;; i++) {
			boolean used = false;
			for (Device dev : SystemValue.devList) {
				used |= (appName + i).equals(dev.getName());
			}
			if (!used) {
				return appName + i;
			}
		}
	}

	/** A message UUID is the event time in seconds since 1970; it gives "yyyy-MM-dd HH:mm:ss". */
	public static String formatLogTimestamp(String uuid) {
		// Throws NumberFormatException unless uuid parses as a long. The time is shown in the
		// device's default time zone.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(Long.parseLong(uuid) * 1000));
	}

	public static String getCurrDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/** True when the text holds only ASCII letters and digits. */
	public static boolean isLetterOrDigit(String text) {
		// The empty string gives false.
		return text.matches("[A-Za-z0-9]+");
	}
}
