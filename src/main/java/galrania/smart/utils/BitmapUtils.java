/*
 * Writes bitmaps to external storage through MyFunction.saveBitmap; returnLastBmp2Home also
 * announces its file with a local STORE_PLAY_LAST_PIC broadcast that carries the did.
 */
package galrania.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.zalroRex.g827.MyFunction;

import java.io.File;

import galrania.smart.common.Constants;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** Stores the last live frame as the device picture of the home list (ipcam/pic/<did>.jpg). */
	public void returnLastBmp2Home(String did, Bitmap bmp) {
		// The broadcast goes out only after a successful save, so receivers find the file; a null
		// bitmap returns early.
		if (bmp == null || save(new File(Environment.getExternalStorageDirectory(), "ipcam/pic/" + did + ".jpg"), bmp) == null) {
			return;
		}
		Intent intent = new Intent(Constants.Action.STORE_PLAY_LAST_PIC);
		intent.putExtra(Constants.STR_DEVICE_ID, did);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public String saveQRCodeToSD(String did, Bitmap bmp) {
		// The .png name makes saveBitmap write PNG; returns the path, or null on failure.
		return save(new File(Environment.getExternalStorageDirectory(), "GBELL/qrcode/" + did + ".png"), bmp);
	}

	private static String save(File file, Bitmap bmp) {
		return MyFunction.saveBitmap(bmp, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
	}
}
