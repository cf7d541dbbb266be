/*
 * Shows and changes one device's email and WeChat alarm switches, and edits the device's email
 * alarm settings. onCreate reads the device id from the intent, registers with GogoCoreService and
 * asks for the WeChat and email settings. Each reply reaches OnMessageRecv, which passes the
 * on/off flag to the handler; the handler sets the matching checkbox and shows or hides its
 * content row. Tapping a switch row flips it and sends a set command. gEmail holds the email
 * settings from the reply and is shared by the switch, the edit dialog and the reply handler.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.GEmail;
import galrania.smart.json.GWechat;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;

/**
 *添加报警联系人
 */

public class SettingAlarmActivity extends BaseActivity implements IMessage, View.OnClickListener {
	/**
	 * Tapping ll_email or ll_wechat flips a switch; each content row is visible only while its
	 * switch is on, and tapping it opens an edit dialog.
	 */
	private LinearLayout ll_back, ll_email, ll_email_content, ll_wechat, ll_wechat_content;
	private CheckBox cb_email, cb_wechat;

	private String did;
	private String name;

	/**
	 * Refers to whichever dialog opened last, so the button listeners in showWechat and showEmail
	 * close the dialog through this field.
	 */
	private AlertDialog dialog;
	private boolean isGet = true;

	/**
	 * Set from the email get reply and changed in place, so each set command sends back the full
	 * settings with only the edited values changed.
	 */
	private GEmail gEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm);
		getData();
		findView();
		// Registration comes before the two requests so that their replies have a listener to
		// arrive at through OnMessageRecv.
		GogoCoreService.RegisterMessage(this);
        Command.transferMessageGet(this, did, Constants.CmdType.MSG_GET_WECHAT);// 获取微信监控开关
        Command.transferMessageGet(this, did, Constants.CmdType.MSG_GET_EMAIL);
	}

	private void getData() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		cb_email = (CheckBox) findViewById(R.id.cb_email);
		ll_email_content = (LinearLayout) findViewById(R.id.ll_email_content);

		ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
		ll_wechat_content = (LinearLayout) findViewById(R.id.ll_wechat_content);
		cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);

		ll_back.setOnClickListener(this);
		ll_email.setOnClickListener(this);
		ll_email_content.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_wechat_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.ll_email:
			// The checkbox has no listener of its own; the row reads its current state and passes
			// it as the close flag. A checked box turns the alarm off, and an unchecked one turns
			// it on.
			if (cb_email.isChecked()) {
				isCloseEmail(true);
			} else {
				isCloseEmail(false);
			}
			break;
		case R.id.ll_email_content:
			showEmail();
			break;
		case R.id.ll_wechat:
			if (cb_wechat.isChecked()) {
				isCloseWechat(true);
			} else {
				isCloseWechat(false);
			}
			break;
		case R.id.ll_wechat_content:
			showWechat();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭或者打开 email 报警
	 */
	private void isCloseEmail(boolean isClose) {
		// Until the type-49 reply has set gEmail, the switch does nothing.
		if (gEmail == null) {
			return;
		}
		// The checkbox, the content row and gEmail's flag change together, then the whole gEmail
		// is sent, so the sender and recipients from the reply go back unchanged.
		if (isClose) {
			cb_email.setChecked(false);
			ll_email_content.setVisibility(View.GONE);
			gEmail.setOnOff(0);
		} else {
			cb_email.setChecked(true);
			ll_email_content.setVisibility(View.VISIBLE);
			gEmail.setOnOff(1);
		}
        Command.transferMessage(this, did, Constants.CmdType.MSG_SET_EMAIL, gEmail);
	}

	/**
	 * 关闭或者打开微信报警
	 */
	private void isCloseWechat(boolean isClose) {
		// Unlike email, WeChat keeps no reply object; each toggle sends a fresh object that
		// carries only the on/off flag.
		GWechat gw = new GWechat();
		if (isClose) {
			cb_wechat.setChecked(false);
			ll_wechat_content.setVisibility(View.GONE);
			gw.setOnOff(0);
		} else {
			cb_wechat.setChecked(true);
			ll_wechat_content.setVisibility(View.VISIBLE);
			gw.setOnOff(1);
		}
		Command.transferMessage(this, did, Constants.CmdType.MSG_SET_WECHAT, gw);
	}

	/**
	 * 显示微信
	 */
	private void showWechat() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_wechat,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Button bt_copy_wechat = (Button) view.findViewById(R.id.bt_copy_wechat);
		bt_copy_wechat.setOnClickListener(new View.OnClickListener() {
			// The suppression covers setText on the clipboard manager, which is a deprecated call.
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies a fixed text to the clipboard, then closes the dialog.
				cmb.setText("示例科技");
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
		// The builder has no view, so the custom layout is set as the window's content only after
		// show() has created the window.
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialog_normal);
		// Clearing these flags lets the soft keyboard open for the dialog window, which an
		// AlertDialog built without an edit field would otherwise block.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 显示邮件
	 */
	private void showEmail() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_reset_email, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText et_email_sender = (EditText) view
				.findViewById(R.id.et_email_sender);
		final EditText et_email_password = (EditText) view
				.findViewById(R.id.et_email_password);
		final EditText et_email_one = (EditText) view
				.findViewById(R.id.et_email_one);
		final EditText et_email_two = (EditText) view
				.findViewById(R.id.et_email_two);
		// 设置默认字体
		et_email_sender.setTypeface(Typeface.DEFAULT);
		et_email_password.setTypeface(Typeface.DEFAULT);
		et_email_one.setTypeface(Typeface.DEFAULT);
		et_email_two.setTypeface(Typeface.DEFAULT);
		// The fields start from the values in the last email reply.
		et_email_sender.setText(gEmail.GetSenderEmailAdd());
		et_email_password.setText(gEmail.GetSenderEmailPwd());
		et_email_one.setText(gEmail.getFirstEmail());
		et_email_two.setText(gEmail.getTwoEmail());

		/**
		 * 点击密码框右侧图标，切换密码的显示与隐藏
		 */
		et_email_password.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 is the right-hand drawable. Only an ACTION_UP whose x falls inside that
				// icon's width counts as a tap on the icon; for example, with a field 600 px wide
				// and a 48 px icon, x must be greater than 552.
				if (et_email_password.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						boolean rtnBool = (event.getX() > (et_email_password
								.getWidth() - et_email_password
								.getCompoundDrawables()[2].getBounds().width()));
						if (rtnBool) {
							int nInputType = et_email_password.getInputType();
							// A plain text field becomes masked, and any other type becomes a
							// visible text field.
							if (nInputType == InputType.TYPE_CLASS_TEXT) {
								et_email_password
										.setInputType((InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
								et_email_password
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, R.drawable.hide_pwd, 0);
							} else {
								et_email_password
										.setInputType(InputType.TYPE_CLASS_TEXT);
								et_email_password
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, R.drawable.show_pwd, 0);
							}// 设置默认字体
							// Switching to a password input type changes the typeface, so the
							// default is set again after every switch.
							et_email_password.setTypeface(Typeface.DEFAULT);
						}
					}
				}
				// Returning false leaves normal handling to the field, so focus and cursor
				// placement still work.
				return false;
			}

		});
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email1 = et_email_one.getText().toString().trim();
				String email2 = et_email_two.getText().toString().trim();
				String email_sender = et_email_sender.getText().toString()
						.trim();
				String email_password = et_email_password.getText().toString()
						.trim();
				// 判断是否是空
				if (TextUtils.isEmpty(email_sender)) {
					showToast(R.string.alarm_mail_empty);
				} else {
					// 判断邮件格式是否正确
					boolean isRight = CheckEmailAddress(email_sender);
					if (!isRight) {
						showToast(R.string.alarm_mail_format);
					} else if (TextUtils.isEmpty(email_password)) {
						showToast(R.string.alarm_mail_empty);
					} else if (TextUtils.isEmpty(email1)) {
						showToast(R.string.alarm_mail_empty);
					} else if (!CheckEmailAddress(email1)) {
						showToast(R.string.alarm_mail_format);
					} else if (!TextUtils.isEmpty(email2)
							&& !CheckEmailAddress(email2)) {
						showToast(R.string.alarm_mail_format);
					} else {
						// Saving also sets the flag to on. The values are written into the shared
						// gEmail, so a later switch toggle sends them as well.
						gEmail.setOnOff(1);
						gEmail.setFirstEmail(email1);
						gEmail.setTwoEmail(email2);
						gEmail.SetSenderEmailAdd(email_sender);
						gEmail.SetSenderEmailPwd(email_password);
                        Command.transferMessage(SettingAlarmActivity.this, did,
                                Constants.CmdType.MSG_SET_EMAIL, gEmail);
						dialog.dismiss();
					}
				}
			}
		});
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

	/**
	 * 效验邮箱地址
	 */
	private boolean CheckEmailAddress(String mMailAddr) {
		String RegEmail = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		return mMailAddr.matches(RegEmail);
	}

	/**
	 * 接收到命令
	 */
	@Override
	public void OnMessageRecv(String did, int nMsgType, Object obj, int ret) {
		// Only the two get replies are handled; any other type is ignored.
		switch (nMsgType) {
		case Constants.CmdType.MSG_GET_EMAIL:
			// Kept for later set commands; only the on/off flag goes to the handler.
			gEmail = (GEmail) obj;
			// The handler changes the views in its own queue instead of inside this callback.
			Message emailMsg = handler.obtainMessage();
			emailMsg.arg1 = gEmail.getOnOff();
			emailMsg.what = Constants.CmdType.MSG_GET_EMAIL;
			handler.sendMessage(emailMsg);
			break;
		// 获取微信开关
		case Constants.CmdType.MSG_GET_WECHAT:
			GWechat gw = (GWechat) obj;
			int gwOnOff = gw.getOnOff();
			Message msg = handler.obtainMessage();
			msg.arg1 = gwOnOff;
			msg.what = Constants.CmdType.MSG_GET_WECHAT;
			handler.sendMessage(msg);
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 holds the flag from the reply: 0 means off, and any other value means on.
			switch (msg.what) {
			case Constants.CmdType.MSG_GET_EMAIL:
				if (msg.arg1 == 0) {
					cb_email.setChecked(false);
					ll_email_content.setVisibility(View.GONE);
				} else {
					cb_email.setChecked(true);
					ll_email_content.setVisibility(View.VISIBLE);
				}
				break;
			case Constants.CmdType.MSG_GET_WECHAT:
				if (msg.arg1 == 0) {
					cb_wechat.setChecked(false);
					ll_wechat_content.setVisibility(View.GONE);
				} else {
					cb_wechat.setChecked(true);
					ll_wechat_content.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};

}
