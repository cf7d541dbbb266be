/*
 * Callback for receiving frame bitmaps and info strings tagged with an integer role and type.
 */
package com.syrevio.util;

import android.graphics.Bitmap;

public interface IAVListener {

	void updateVFrame(Bitmap bitmap);

	public void updateAVInfo(int role, int type, String info);
}
