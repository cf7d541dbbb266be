/*
 * Passes a click on to onNoDoubleClick only if 1000 ms of elapsedRealtime have gone by since the
 * last click it passed.
 */
package com.zalroRex.g827;

import android.os.SystemClock;
import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	/**
	 * Starting at -1000 lets the first click through even at elapsed time 0.
	 */
	private long lastClick = -1000;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= 1000) {
			lastClick = now;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
