package galrania.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import galrania.smart.common.Constants;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** Stores the last live frame as the device picture of the home list (ipcam/pic/<did>.jpg). */
	public void returnLastBmp2Home(String did, Bitmap bmp) {
		if (bmp == null || save(new File(Environment.getExternalStorageDirectory(), "ipcam/pic/" + did + ".jpg"), bmp) == null) {
			return;
		}
		Intent intent = new Intent(Constants.Action.STORE_PLAY_LAST_PIC);
		intent.putExtra("device_id", did);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public String saveQRCodeToSD(String did, Bitmap bmp) {
		return save(new File(Environment.getExternalStorageDirectory(), "GBELL/qrcode/" + did + ".png"), bmp);
	}

	private static String save(File file, Bitmap bmp) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
