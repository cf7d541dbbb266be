/*
 * Lets the user edit or delete one saved device. The id, password and name come from the launching
 * intent and fill the name and password fields. Saving checks the fields, then sends an edit
 * broadcast through GogoAppInfo.lbm and closes the screen. Deleting asks for confirmation first,
 * then sends a delete broadcast and closes. The did field is shared by both paths, so whatever the
 * save path writes to it is also what a later delete sends.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.utils.StringUtil;

public class EditDevActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private EditText et_name, et_pwd;
	private Button bt_edit_save, bt_delete;
	private String name, did, pwd;
	/**
	 * Held in a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_dev);
		findView();
	}

	private void findView() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		pwd = intent.getStringExtra(Constants.STR_DEVICE_PWD);
		// finish() only schedules the close, so the rest of this method still runs and binds the
		// views.
		if (TextUtils.isEmpty(did)) finish();
		name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_name = (EditText) findViewById(R.id.et_name);
		bt_edit_save = (Button) findViewById(R.id.bt_edit_save);
		bt_delete = (Button) findViewById(R.id.bt_delete);

		ll_back.setOnClickListener(this);
		bt_edit_save.setOnClickListener(this);
		bt_delete.setOnClickListener(this);

		et_name.setText(name);
		et_pwd.setText(pwd);

		// Password input types can switch the field to a monospace font, so the default typeface
		// is set here and again after each toggle.
		et_pwd.setTypeface(Typeface.DEFAULT);
		// Tapping the right-hand drawable toggles password visibility
		et_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables() is the right-hand drawable. Only a finger lift
				// is handled, so one tap toggles once.
				if (et_pwd.getCompoundDrawables()[2] != null
						&& event.getAction() == MotionEvent.ACTION_UP) {
					// The touch counts only inside the drawable's strip at the right edge. For
					// example, with a width of 600 and a 48-wide drawable, x must be above 552.
					if (event.getX() > (et_pwd.getWidth() - et_pwd.getCompoundDrawables()[2].getBounds().width())) {
						int input = et_pwd.getInputType();
						// Visibility is read by exact equality with plain text. Any other input
						// type is treated as hidden and is switched to visible.
						if (input == InputType.TYPE_CLASS_TEXT) {
							et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.hide_pwd, 0);
						} else {
							et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
							et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.show_pwd, 0);

						}
						et_pwd.setTypeface(Typeface.DEFAULT);
					}

				}
				// Returning false lets the EditText still handle the touch, for focus and cursor
				// placement.
				return false;
			}

		});

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
				break;
			case R.id.bt_edit_save:
				done();
				break;
			case R.id.bt_delete:
				showSureDelete();
				break;
		}

	}

	private void done() {
		Intent in = new Intent();
		String name = et_name.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		// Hyphens are removed from the stored field itself, so "AB-12-CD" becomes "AB12CD". The
		// old-id and new-id extras then carry the same value. A later delete sends the stripped
		// id, even when validation below fails.
		did = did.replace("-", "");
		// Only the first failing check shows its toast, and nothing is broadcast until every check
		// passes. A password needs at least 6 characters after trimming, and
		// StringUtil.isLetterOrDigit must accept it.
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.input_dev_name);
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.input_dev_pwd);
		} else if (pwd.length() < 6) {
			showToast(R.string.pwd_check_hint_7);
		} else if (!StringUtil.isLetterOrDigit(pwd)) {
			showToast(R.string.pwd_check_hint_8);
		} else {
			in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
			in.putExtra(Constants.DEVICE_OPTION, Constants.EDIT_DEVICE);
			in.putExtra(Constants.STR_DEVICE_OLD_ID, did);
			in.putExtra(Constants.STR_DEVICE_NAME, name);
			in.putExtra(Constants.STR_DEVICE_ID, did);
			// The user name is not editable here; it is always Constants.DEFAULT_USER_NAME.
			in.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
			in.putExtra(Constants.STR_DEVICE_PWD, pwd);
			GogoAppInfo.lbm.sendBroadcast(in);
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		}
	}

	public void showSureDelete() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_default, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

		tv_dialog_title.setText(R.string.delete);
		tv_hint.setText(R.string.del_alert);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// AlertDialog builds its own content when first shown, so the custom layout is set after
		// show() to replace it.
		dialog = builder.create();
		dialog.show();
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
	}

	private void delete() {
		// Deletion uses a different action from editing and marks the operation with the TYPE
		// extra.
		Intent in = new Intent(Constants.Action.DEL_ADD_MODIFY_DEVICE);
		in.putExtra(Constants.STR_DEVICE_ID, did);
		in.putExtra(Constants.TYPE, Constants.DEL_DEVICE);
		GogoAppInfo.lbm.sendBroadcast(in);
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	@Override
	protected void onPause() {
		hideSof(et_name);
		super.onPause();
	}
}
