/*
 * Static helpers used across the app: logging under one tag, alarm file name prefixes, copying
 * counters into the Device held by SystemValue, base64 and bitmap file handling, phone
 * identifiers, and showing an exception as a toast from any thread. Apart from the tag, the
 * helpers keep no state of their own.
 */
package com.zalroRex.g827;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import galrania.smart.bean.Device;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.Phone;

import java.io.File;
import java.io.FileOutputStream;

public class MyFunction {
	private static final String TAG = "G827";

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}

	public static void Logi(String msg) {
		Log.i(TAG, msg);
	}

	/** did + "_" + the digits of createtime + "_", e.g. "GBELL1_20200305101112_". */
	public static String GetAlarmLogFilePrefixFromCreateTime(String did, String createtime) {
		return did + "_" + createtime.replaceAll("[^0-9]", "") + "_";
	}

	public static void SetContextDeviceTempSum(String did, int sum, int updateCount, int latestNum) {
		// When getDevice returns null for did, the counters are dropped without notice.
		Device dev = SystemValue.getDevice(did);
		if (dev != null) {
			dev.setSum(sum);
			dev.setUpdateCount(updateCount);
			dev.setLatestNum(latestNum);
		}
	}

	public static Bitmap base64ToBitmap(String base64) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null if the bytes are not an image.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Writes a JPEG, or a PNG for a ".png" name; false when the file can't be written. */
	public static boolean saveBitmap(Bitmap bmp, String filename) {
		File file = new File(filename);
		// filename needs a parent directory, because getParentFile is null for a bare name like
		// "a.jpg".
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The extension test is case-sensitive, so "a.PNG" is written as JPEG; PNG ignores the
			// quality value of 100.
			bmp.compress(filename.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (java.io.IOException e) {
			Log.e(TAG, "saveBitmap " + filename, e);
			return false;
		}
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** The picture shown for a media file: a video "x.mp4" has its picture in "x.jpg". */
	public static String getContextImageFile(String path) {
		// Only a trailing ".mp4" changes: "a.mp4" gives "a.jpg", while "a.mp4.bak" or "a.png"
		// comes back unchanged.
		return path == null ? null : path.replaceAll("\\.mp4$", ".jpg");
	}

	/** A number with thousands separators, e.g. "1234567" gives "1,234,567". */
	public static String getString(String num) {
		// Long.parseLong throws NumberFormatException on a null or non-numeric string, and the
		// separator follows the default locale.
		return String.format("%,d", Long.parseLong(num));
	}

	public static String getPhoneImei(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneSn(Context context) {
		return Build.SERIAL;
	}

	public static String getPhoneMac(Context context) {
		return Phone.getAdresseMAC(context);
	}

	public static String getPhoneUuid(Context context) {
		return Phone.getPhoneId(context);
	}

	public static void showToastException(final Exception e) {
		Log.e(TAG, "exception", e);
		final Context context = GogoAppInfo.getAppContext();
		// Posting to the main looper lets callers on worker threads show the toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
