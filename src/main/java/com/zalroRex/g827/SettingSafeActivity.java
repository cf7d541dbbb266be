/*
 * Screen for a device's security settings: it reads the device id from the launching intent,
 * registers for replies, and asks the device for its stored passwords and then its lock settings.
 * The password reply fills admin_pwd and visitor_pwd directly in OnMessageRecv. The lock reply
 * goes through the handler, which stores it in lock and shows or hides the lock-password row
 * according to bPassword. Row taps open dialogs that check a new admin, visitor or lock password
 * and send SET_PWD or SET_LOCK at once, and Save resends the lock settings and the passwords
 * before closing. Each path that changes the lock first checks that lock is non-null.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.GetPwd;
import galrania.smart.json.Lock;
import galrania.smart.json.SetPwd;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;
import galrania.smart.utils.StringUtil;

public class SettingSafeActivity extends BaseActivity implements
		View.OnClickListener, IMessage {
	/**
	 * Device id from the intent; every request and update in this class is sent to this id, so
	 * getData has to run before the requests in onCreate.
	 */
	private String did;
	private String name;
	
	private LinearLayout ll_back;
	private LinearLayout ll_admin_pwd;
	private LinearLayout ll_visitor_pwd;
	private LinearLayout ll_lock_bpwd;
	private LinearLayout ll_lock_pwd;
	private Button bt_setting_save;
	private CheckBox cb_lock_bpwd;
	private View v_line;
	private AlertDialog dialog;

	/**
	 * Last lock settings reported by the device, null until the handler processes the lock reply;
	 * the toggle row, both lock-password dialogs and Save all change and resend this same object.
	 */
	private Lock lock;
	/**
	 * Admin password as reported by the device, later replaced by the admin dialog; the
	 * old-password entry must equal it, and Save sends no passwords while it is empty.
	 */
	private String admin_pwd;
	/**
	 * Visitor password from the device or the visitor dialog; Save and the admin dialog add it to
	 * a SetPwd only when it is non-empty.
	 */
	private String visitor_pwd;

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Built in onCreate on the main thread, so lock replies forwarded through it change the views
	 * on the UI thread, whatever thread OnMessageRecv is called on.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_settting_safe);
		handler = new Handler(){
			@Override
				public void handleMessage(Message msg) {
					// what 0 is the only message posted; it carries the Lock from the GET_LOCK
					// reply. bPassword 0 unticks the box and hides the divider and lock-password
					// row; any other value, for example 1, ticks and shows them.
					switch (msg.what) {
					case 0:
						lock= (Lock) msg.obj;
						if (lock.getbPassword()==0) {
							cb_lock_bpwd.setChecked(false);
							v_line.setVisibility(View.GONE);
							ll_lock_pwd.setVisibility(View.GONE);
						}else {
							cb_lock_bpwd.setChecked(true);
							v_line.setVisibility(View.VISIBLE);
							ll_lock_pwd.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
				}
		};
		getData();
		// Views are bound before registering, because a lock reply handled later touches
		// cb_lock_bpwd, v_line and ll_lock_pwd.
		findView();
		// Registration must come before the two requests below so the replies (40 and 4) reach
		// OnMessageRecv; onDestroy clears it while it is still this one.
		GogoCoreService.RegisterMessage(this);

		// request the stored passwords, then the lock settings
		Command.transferMessageGet(SettingSafeActivity.this, did,
				Constants.CmdType.GET_PWD);
		Command.transferMessageGet(SettingSafeActivity.this, did,
				Constants.CmdType.GET_LOCK);
	}

	/**
	 * Reads the device id and name passed by the caller; a missing extra leaves the field null.
	 */
	private void getData() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
	}

	/**
	 * Binds the rows and routes all their clicks to onClick. The checkbox gets no listener here;
	 * this class sets its state only from the row tap and the lock reply.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_admin_pwd = (LinearLayout) findViewById(R.id.ll_admin_pwd);
		ll_visitor_pwd = (LinearLayout) findViewById(R.id.ll_visitor_pwd);
		ll_lock_bpwd = (LinearLayout) findViewById(R.id.ll_lock_bpwd);
		ll_lock_pwd = (LinearLayout) findViewById(R.id.ll_lock_pwd);
		bt_setting_save = (Button) findViewById(R.id.bt_setting_save);

		cb_lock_bpwd = (CheckBox) findViewById(R.id.cb_lock_bpwd);
		v_line = findViewById(R.id.v_line);
		ll_back.setOnClickListener(this);
		ll_admin_pwd.setOnClickListener(this);
		ll_visitor_pwd.setOnClickListener(this);
		ll_lock_bpwd.setOnClickListener(this);
		ll_lock_pwd.setOnClickListener(this);
		bt_setting_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Row 0 opens the admin dialog and row 1 the visitor dialog; the lock-password row uses
		// its own six-digit dialog.
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.ll_admin_pwd:
			showEditPwdDialog(0);
			break;
		case R.id.ll_visitor_pwd:
			showEditPwdDialog(1);
			break;
		// Each tap flips bPassword between 0 and 1 and sends the lock settings at once with type
		// 5, so the device is updated before Save is pressed. Like Save and the dialog, it does
		// nothing until the type-4 reply has set lock.
		case R.id.ll_lock_bpwd:
			if (lock == null) {
				break;
			}
			if (cb_lock_bpwd.isChecked()) {
				cb_lock_bpwd.setChecked(false);
				lock.setbPassword(0);
				v_line.setVisibility(View.GONE);
				ll_lock_pwd.setVisibility(View.GONE);
			} else {
				cb_lock_bpwd.setChecked(true);
				lock.setbPassword(1);
				v_line.setVisibility(View.VISIBLE);
				ll_lock_pwd.setVisibility(View.VISIBLE);
			}
			Command.transferMessage(SettingSafeActivity.this, did,
					Constants.CmdType.SET_LOCK, lock);
			break;
		case R.id.ll_lock_pwd:
			 showEditLockPwdDialog();
			break;
		case R.id.bt_setting_save:
			// Save resends the lock settings first, then sends passwords only when admin_pwd is
			// known. With an empty admin_pwd it stops after the lock update and the screen stays
			// open. finish follows the sends directly, with no wait for a reply in this code.
			if (lock!=null) {
				Command.transferMessage(SettingSafeActivity.this, did,
						Constants.CmdType.SET_LOCK, lock);
				if (TextUtils.isEmpty(admin_pwd)) {
					break;
				}
				SetPwd sp = new SetPwd();
				sp.setAdminPwd(admin_pwd);
				if (!TextUtils.isEmpty(visitor_pwd)) {
					sp.setVisitorPwd(visitor_pwd);
				}
				Command.transferMessage(SettingSafeActivity.this, did,
						Constants.CmdType.SET_PWD, sp);
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog for the lock password: two numeric fields that must match and be exactly six
	 * characters long before the value is written into lock and sent with SET_LOCK.
	 */
	private void showEditLockPwdDialog() {
		View view = LayoutInflater.from(SettingSafeActivity.this).inflate(
				R.layout.dialog_edit_unlock_pwd, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingSafeActivity.this);
		
		final EditText et_new_pwd = (EditText) view
				.findViewById(R.id.et_new_pwd);
		final EditText et_new_pwd_again = (EditText) view
				.findViewById(R.id.et_new_pwd_again);
		et_new_pwd.setTypeface(Typeface.DEFAULT);
		et_new_pwd_again.setTypeface(Typeface.DEFAULT);
		// Tapping the right-hand drawable (index 2) toggles masking. With a field 600 px wide and
		// a 48 px icon, an ACTION_UP with x above 552 counts as an icon tap. Plain
		// TYPE_CLASS_NUMBER means the digits are visible, so the tap masks them and shows
		// hide_pwd; any other input type is switched back to visible digits with show_pwd.
		et_new_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_new_pwd.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et_new_pwd.getWidth()
								- et_new_pwd.getCompoundDrawables()[2]
										.getBounds().width()) {
							int inputType = et_new_pwd.getInputType();
							if (inputType == InputType.TYPE_CLASS_NUMBER) {
								et_new_pwd.setInputType(InputType.TYPE_CLASS_NUMBER
										| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
								et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_new_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
								et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.show_pwd, 0);
							}
							// Reapplied after every input-type change so the field keeps the
							// default face instead of whatever face the new input type sets.
							et_new_pwd.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement work as usual, including on the icon.
				return false;
			}
		});
		// Same masking toggle for the confirmation field, so each field can be shown or hidden on
		// its own.
		et_new_pwd_again.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_new_pwd_again.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et_new_pwd_again.getWidth()
								- et_new_pwd_again.getCompoundDrawables()[2]
										.getBounds().width()) {
							int inputType = et_new_pwd_again.getInputType();
							if (inputType == InputType.TYPE_CLASS_NUMBER) {
								et_new_pwd_again.setInputType(InputType.TYPE_CLASS_NUMBER
										| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
								et_new_pwd_again.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_new_pwd_again.setInputType(InputType.TYPE_CLASS_NUMBER);
								et_new_pwd_again.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.show_pwd, 0);
							}
							et_new_pwd_again.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				return false;
			}
		});
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows its toast. For example, "12345"
				// gives hint9 (length not 6), while "123456" and "123457" give hint7 (no match).
				String newPwd = et_new_pwd.getText().toString().trim();
				String newPwdAgain = et_new_pwd_again.getText().toString()
						.trim();
				if (TextUtils.isEmpty(newPwd)) {
					showToast(R.string.safe_edit_hint3);
				} else if (newPwd.length()!=6) {
					showToast(R.string.safe_edit_hint9);
				} else if (TextUtils.isEmpty(newPwdAgain)) {
					showToast(R.string.safe_edit_hint6);
				} else if (!newPwd.equals(newPwdAgain)) {
					showToast(R.string.safe_edit_hint7);
				} else {
					// With no lock received yet, a valid entry does nothing and the dialog stays
					// open.
					if (lock != null) {
						lock.setSzPassword(newPwd);
						Command.transferMessage(SettingSafeActivity.this, did,
								Constants.CmdType.SET_LOCK, lock);
						dialog.dismiss();
					}
				}
			}
		});
		// The view is set after show because an AlertDialog builds its own layout when first
		// shown, which would replace content set earlier.
		dialog = builder.create();
		dialog.show();

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_normal);
		// Clearing these flags lets the dialog's fields take focus and bring up the soft keyboard,
		// which SOFT_INPUT_STATE_VISIBLE then shows at once.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Shared dialog for three kinds of password, chosen by pwdType: 0 admin, 1 visitor, 2 lock.
	 * The same layout is reused and fields are hidden or limited per kind, and the OK handler
	 * applies the matching rules and request.
	 */
	private void showEditPwdDialog(final int pwdType) {
		View view = LayoutInflater.from(SettingSafeActivity.this).inflate(
				R.layout.dialog_edit_pwd, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingSafeActivity.this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Local to the dialog layout; it hides the activity's field of the same name inside this
		// method.
		View v_line = view.findViewById(R.id.v_line);
		LinearLayout ll_old_pwd = (LinearLayout) view
				.findViewById(R.id.ll_old_pwd);
		final EditText et_old_pwd = (EditText) view
				.findViewById(R.id.et_old_pwd);
		final EditText et_new_pwd = (EditText) view
				.findViewById(R.id.et_new_pwd);
		final EditText et_new_pwd_again = (EditText) view
				.findViewById(R.id.et_new_pwd_again);

		et_old_pwd.setTypeface(Typeface.DEFAULT);
		et_new_pwd.setTypeface(Typeface.DEFAULT);
		et_new_pwd_again.setTypeface(Typeface.DEFAULT);
		// These fields toggle on TYPE_CLASS_TEXT instead of the number class, so letters stay
		// allowed when the text is shown.
		et_old_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_old_pwd.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et_old_pwd.getWidth()
								- et_old_pwd.getCompoundDrawables()[2]
										.getBounds().width()) {
							int inputType = et_old_pwd.getInputType();
							if (inputType == InputType.TYPE_CLASS_TEXT) {
								et_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								et_old_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
								et_old_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.show_pwd, 0);
							}
							et_old_pwd.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				return false;
			}
		});
		et_new_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_new_pwd.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et_new_pwd.getWidth()
								- et_new_pwd.getCompoundDrawables()[2]
										.getBounds().width()) {
							int inputType = et_new_pwd.getInputType();
							if (inputType == InputType.TYPE_CLASS_TEXT) {
								et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
								et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.show_pwd, 0);
							}
							et_new_pwd.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				return false;
			}
		});
		et_new_pwd_again.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_new_pwd_again.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et_new_pwd_again.getWidth()
								- et_new_pwd_again.getCompoundDrawables()[2]
										.getBounds().width()) {
							int inputType = et_new_pwd_again.getInputType();
							if (inputType == InputType.TYPE_CLASS_TEXT) {
								et_new_pwd_again.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								et_new_pwd_again.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_new_pwd_again.setInputType(InputType.TYPE_CLASS_TEXT);
								et_new_pwd_again.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.show_pwd, 0);
							}
							et_new_pwd_again.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				return false;
			}
		});
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		switch (pwdType) {
		case 0:
			tv_title.setText(R.string.safe_edit_admin_pwd);
			ll_old_pwd.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_title.setText(R.string.safe_edit_visitor_pwd);
			ll_old_pwd.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			break;
		case 2:
			tv_title.setText(R.string.safe_edit_lock_pwd);
			ll_old_pwd.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			// For the lock kind both new fields are capped at six characters by a LengthFilter,
			// matching the exact-length check in case 2 below.
			et_new_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			et_new_pwd_again.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			et_new_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
			et_new_pwd_again.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
			break;
		}

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPwd = et_new_pwd.getText().toString().trim();
				String newPwdAgain = et_new_pwd_again.getText().toString()
						.trim();
				switch (pwdType) {
				case 0:
					// Admin change: the old entry must be at least six characters and equal
					// admin_pwd. The new one must be at least six letters or digits, differ from
					// the old, and match its confirmation. With admin_pwd "abc123", old "abc123"
					// and new "abc123" fail with hint8.
					String oldPwd = et_old_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(oldPwd)) {
						showToast(R.string.safe_edit_hint1);
					} else if (oldPwd.length() < 6) {
						showToast(R.string.safe_edit_hint);
					} else if (!oldPwd.equals(admin_pwd)) {
						showToast(R.string.safe_edit_hint2);
					} else if (TextUtils.isEmpty(newPwd)) {
						showToast(R.string.safe_edit_hint3);
					} else if (newPwd.length() < 6) {
						showToast(R.string.safe_edit_hint4);
					} else if (!StringUtil.isLetterOrDigit(newPwd)) {
						showToast(R.string.safe_edit_hint5);
					} else if (oldPwd.equals(newPwd)) {
						showToast(R.string.safe_edit_hint8);
					} else if (TextUtils.isEmpty(newPwdAgain)) {
						showToast(R.string.safe_edit_hint6);
					} else if (!newPwd.equals(newPwdAgain)) {
						showToast(R.string.safe_edit_hint7);
					} else {
						// admin_pwd is updated before sending, so a later Save or visitor change
						// sends the new value, even though no reply is awaited here.
						admin_pwd = newPwd;
						SetPwd sp = new SetPwd();
						sp.setAdminPwd(admin_pwd);
						if (!TextUtils.isEmpty(visitor_pwd)) {
							sp.setVisitorPwd(visitor_pwd);
						}
						Command.transferMessage(SettingSafeActivity.this, did,
								Constants.CmdType.SET_PWD, sp);
						dialog.dismiss();
					}
					break;
				case 1:
					if (TextUtils.isEmpty(newPwd)) {
						showToast(R.string.safe_edit_hint3);
					} else if (newPwd.length() < 6) {
						showToast(R.string.safe_edit_hint4);
					} else if (!StringUtil.isLetterOrDigit(newPwd)) {
						showToast(R.string.safe_edit_hint5);
					} else if (TextUtils.isEmpty(newPwdAgain)) {
						showToast(R.string.safe_edit_hint6);
					} else if (!newPwd.equals(newPwdAgain)) {
						showToast(R.string.safe_edit_hint7);
					} else {
						// The visitor update always carries admin_pwd too, whatever value it holds
						// at that moment.
						visitor_pwd = newPwd;
						SetPwd sp = new SetPwd();
						sp.setAdminPwd(admin_pwd);
						sp.setVisitorPwd(visitor_pwd);
						Command.transferMessage(SettingSafeActivity.this, did,
								Constants.CmdType.SET_PWD, sp);
						dialog.dismiss();
					}
					break;
				case 2:
					if (TextUtils.isEmpty(newPwd)) {
						showToast(R.string.safe_edit_hint3);
					} else if (newPwd.length()!=6) {
						showToast(R.string.safe_edit_hint9);
					} else if (TextUtils.isEmpty(newPwdAgain)) {
						showToast(R.string.safe_edit_hint6);
					} else if (!newPwd.equals(newPwdAgain)) {
						showToast(R.string.safe_edit_hint7);
					} else {
						// As in the lock dialog, a valid entry with no lock yet leaves the dialog
						// open.
						if (lock != null) {
							lock.setSzPassword(newPwd);
							Command.transferMessage(SettingSafeActivity.this, did,
									Constants.CmdType.SET_LOCK, lock);
							dialog.dismiss();
						}
					}
					break;
				default:
					// Any other pwdType only closes the dialog.
					dialog.dismiss();
					break;
				}
			}
		});
		// Replaces the dialog field with the new dialog, so the OK handlers dismiss the most
		// recently shown dialog.
		dialog = builder.create();
		dialog.show();

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_normal);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the single registered receiver so replies after this point no longer call into a
		// destroyed activity; a screen below that registered again keeps its registration.
		GogoCoreService.UnRegisterMessage(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reply callback for the requests sent from onCreate and the updates; it dispatches on nMsg
	 * alone and does not read szDevID or result.
	 */
	@Override
	public void OnMessageRecv(String szDevID, int nMsg, Object para,
			int result) {
		switch (nMsg) {
		case Constants.CmdType.GET_LOCK:
			// This local lock hides the field of the same name; the field is assigned only when
			// the handler processes the message.
			Lock lock = (Lock) para;
			Message msg = new Message();
			msg.what = 0;
			msg.obj = lock;
			handler.sendMessage(msg);
			break;
		case Constants.CmdType.GET_PWD:
			// The password fields are written here directly, without the handler; the dialogs and
			// Save read them later.
			GetPwd gp = (GetPwd) para;
			admin_pwd = gp.getAdminPwd();
			visitor_pwd = gp.getVisitorPwd();
			break;
		default:
			break;
		}
	}
}
