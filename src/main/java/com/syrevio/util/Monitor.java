/*
 * Displays the latest bitmap passed to updateVFrame, stretched over the whole view with no aspect
 * ratio kept; updateAVInfo ignores its input.
 */
package com.syrevio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Shows the decoded H.264 frames handed to it as an IAVListener, scaled to the view. */
public class Monitor extends View implements IAVListener {

	private Bitmap frame;
	private final Rect dst = new Rect();

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updateVFrame(Bitmap bitmap) {
		frame = bitmap;
		// postInvalidate may be called off the UI thread; it schedules onDraw.
		postInvalidate();
	}

	@Override
	public void updateAVInfo(int role, int type, String info) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Read once, so the null check and the draw use the same bitmap.
		Bitmap bmp = frame;
		if (bmp != null) {
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(bmp, null, dst, null);
		}
	}
}
