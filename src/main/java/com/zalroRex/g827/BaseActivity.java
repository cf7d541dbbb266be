/*
 * Activity base class that gives subclasses short helpers for toasts and for hiding the soft
 * keyboard.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class BaseActivity extends Activity {

	/**
	 * rid is a string resource id, looked up before the toast is built.
	 */
	public void showToast(int rid) {
		Toast.makeText(this, getResources().getString(rid), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int rid) {
		Toast.makeText(this, getResources().getString(rid), Toast.LENGTH_LONG).show();
	}

	public void hideSof(EditText et) {
		// et must be non-null; its window token picks the window whose keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
