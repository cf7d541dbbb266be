/*
 * Relays the system image picker. onCreate opens ACTION_PICK over external images, and
 * onActivityResult hands the chosen file path back in "picture_path", or returns RESULT_CANCELED,
 * before finishing.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class PickPictureTotalActivity extends Activity {

	public static void gotoActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, PickPictureTotalActivity.class), 102);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when restored from saved state, so recreating the activity does not open a
		// second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// Kept as the result for non-content URIs, and for content URIs whose query gives no
			// row.
			String path = uri.getPath();
			if ("content".equals(uri.getScheme())) {
				Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (c != null) {
					if (c.moveToFirst()) {
						path = c.getString(0);
					}
					c.close();
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("picture_path", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Called on both branches, returning to the caller with the result set above.
		finish();
	}
}
