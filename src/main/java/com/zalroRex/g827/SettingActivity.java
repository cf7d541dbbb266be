/*
 * Device settings screen for one device, whose ID and name arrive as intent extras; it routes to
 * sub-setting screens and drives volume, reboot and firmware update. On creation it registers as
 * the message listener of GogoCoreService and asks the device for its volume and bell info. Device
 * replies reach OnMessageRecv, which stores the data and posts to the main-thread handler. A bell
 * reply triggers a UDP version query whose answer either shows the current version or opens the
 * update dialog. Confirming the update sends DEVICE_UPDATE, and each later device reply advances
 * download_step through download, MD5 and result phases until isOver stops the progress animation.
 */
package com.zalroRex.g827;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.Bell;
import galrania.smart.json.GetVoice;
import galrania.smart.json.SetVoice;
import galrania.smart.json.Update;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.utils.UdpClientSocket;

@SuppressLint("NewApi")
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		IMessage {

	private LinearLayout ll_back;

	private LinearLayout ll_wifi;
	private LinearLayout ll_safe;
	private LinearLayout ll_volume;
	private LinearLayout ll_alarm;
	private LinearLayout ll_network;
	private LinearLayout ll_video;

	private LinearLayout ll_firmware_update;

	private Button bt_reboot;

	private UdpClientSocket clientSocket;

	private String did;
	private String name;
	private TextView tv_update;
	private AlertDialog update_dialog;
	/**
	 * Static, so the URL from the last version reply stays set across instances of this screen
	 * until a new reply replaces it.
	 */
	private static String current_download_path = "";
	private ProgressBar pb_update;
	private LinearLayout ll_done;
	private Button bt_done;
	private LinearLayout ll_ok;
	private Button bt_ok;
	private LinearLayout ll_cancel;
	private Button bt_cancel;
	private TextView tv_hint;
	private TextView tv_dialog_title;
	private int download_step = 0;// 0: download, 1: MD5 check, 2: update result
	private int volume = 0;
	private int progress = 0;
	private int totalPro = 0;
	private int downSuccess = 0;
	private int md5Match = 0;
	private int updateResult = 0;
	/**
	 * Volatile because the progress thread in update() polls it while the main thread sets it on
	 * failure, finish or destroy.
	 */
	private volatile boolean isOver = false;

	/**
	 * Phase outcomes that OnMessageRecv puts in msg.arg1 and updateFail switches on; none of them
	 * is 0, so a message whose arg1 is left unset matches no case.
	 */
	private static final int DOWNLOAD_SUCC = 1;
	private static final int DOWNLOAD_FAIL = 2;
	private static final int MD5_SUCC = 3;
	private static final int MD5_FAIL = 4;
	private static final int FINISH_SUCC = 5;
	private static final int FINISH_FAIL = 6;

	private static final int RECEIVER_UPDATE = 111;
	private static final int PROGRESS = 112;
	private AlertDialog volume_dialog;
	private TextView tv_name;
	private TextView tv_ver;
	private Bell bell;
	private MyBackBrod myBackBrod = null;
	/**
	 * True until the first non-empty version reply, so the automatic check at startup shows no
	 * latest-version toast, while later manual checks do.
	 */
	private boolean isGet = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getData();
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart from registering a second receiver; the single
		// receiver is released in onDestroy.
		if (myBackBrod == null) {
			myBackBrod = new MyBackBrod();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constants.Action.SETTING_REBOOT_BACK);
			GogoAppInfo.lbm.registerReceiver(myBackBrod, filter);
		}
	}

	private void getData() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
		// The listener must be registered before the two requests below so their replies reach
		// OnMessageRecv.
		GogoCoreService.RegisterMessage(this);
		// The GET_VOICE reply fills volume, which seeds the seek bar in showVolume.
		Command.transferMessageGet(this, did, Constants.CmdType.GET_VOICE);
		isGet = true;
		// The GET_BELL reply sets bell and, through the handler, starts checkVersion.
		Command.transferMessageGet(this, did, Constants.CmdType.GET_BELL);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ver = (TextView) findViewById(R.id.tv_ver);

		bt_reboot = (Button) findViewById(R.id.bt_reboot);
		ll_firmware_update = (LinearLayout) findViewById(R.id.ll_firmware_update);
		ll_safe = (LinearLayout) findViewById(R.id.ll_safe);
		ll_volume = (LinearLayout) findViewById(R.id.ll_volume);
		ll_network = (LinearLayout) findViewById(R.id.ll_network);
		ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
		ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);

		ll_back.setOnClickListener(this);
		bt_reboot.setOnClickListener(this);
		ll_firmware_update.setOnClickListener(this);
		ll_safe.setOnClickListener(this);
		ll_volume.setOnClickListener(this);
		ll_network.setOnClickListener(this);
		ll_wifi.setOnClickListener(this);
		ll_alarm.setOnClickListener(this);
		ll_video.setOnClickListener(this);

		if (!TextUtils.isEmpty(name)) {
			tv_name.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		// bt_next belongs to the update dialog from showUpDate, which registers this activity as
		// its listener.
		case R.id.bt_next:
			update_dialog.dismiss();
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.ll_video:
			Intent intent4 = new Intent(this, SettingVideoActivity.class);
			intent4.putExtra(Constants.STR_DEVICE_ID, did);
			intent4.putExtra(Constants.STR_DEVICE_NAME, name);
			startActivity(intent4);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// confirm firmware update
		case R.id.bt_ok:
			update();
			break;
		// request device info, then check the firmware version
		case R.id.ll_firmware_update:
			// Fetches fresh bell info so the check runs with the device's current version; by then
			// isGet is normally false, so a "NO" reply shows a toast.
			Command.transferMessageGet(this, did, Constants.CmdType.GET_BELL);
			break;
		case R.id.ll_safe:
			Intent intent = new Intent(this, SettingSafeActivity.class);
			intent.putExtra(Constants.STR_DEVICE_ID, did);
			intent.putExtra(Constants.STR_DEVICE_NAME, name);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_volume:
			showVolume();
			break;
		case R.id.ll_network:
			Intent intent1 = new Intent(this, SettingNetWorkActivity.class);
			intent1.putExtra(Constants.STR_DEVICE_ID, did);
			intent1.putExtra(Constants.STR_DEVICE_NAME, name);
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_wifi:
			Intent intent2 = new Intent(this, SettingWifiActivity.class);
			intent2.putExtra(Constants.STR_DEVICE_ID, did);
			intent2.putExtra(Constants.STR_DEVICE_NAME, name);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_alarm:
			Intent intent3 = new Intent(this, SettingAlarmActivity.class);
			intent3.putExtra(Constants.STR_DEVICE_ID, did);
			intent3.putExtra(Constants.STR_DEVICE_NAME, name);
			startActivity(intent3);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.bt_reboot:
			showSureReboot();
			break;
		case R.id.bt_cancel:
			update_dialog.dismiss();
			break;
		}
	}

	// asks whether to reboot the device
	public void showSureReboot() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_default, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		final AlertDialog dialog = builder.create();
		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		tv_dialog_title.setText(R.string.reboot_device);
		tv_hint.setText(R.string.reboot_show);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The reboot request is sent before the screen closes; there is no wait for a
				// device reply.
				Command.transferMessageGet(SettingActivity.this, did, Constants.CmdType.REBOOT);
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		// The custom view is set after show(), so it replaces the default alert layout built when
		// the dialog is first shown.
		dialog.show();
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
	}

	// asks the update server whether newer firmware exists
	public void checkVersion() {

		try {
			// If the socket can't be obtained, the check ends silently and the handler gets no
			// RECEIVER_UPDATE.
			clientSocket = UdpClientSocket.getInstance();
		} catch (Exception e1) {
			return;
		}
		// The request payload is the device ID and firmware version joined by "&"; bell must
		// already hold the GET_BELL reply.
		final String sendUdp = did + "&" + bell.getSzVersion();
		// Network I/O runs off the main thread; the result goes back through handler so the UI is
		// touched only in handleMessage.
		new Thread() {

			@Override
			public void run() {
				try {
					clientSocket.send(Constants.SERVER_IP, Constants.SERVER_PORT,
							sendUdp.getBytes());
					// The timeout is set after sending and before receiving, so receive gives up
					// instead of blocking the thread forever.
					clientSocket.setSoTimeout(Constants.SERVER_TIMEOUT);
				} catch (Exception e) {
					// A send failure ends the thread without posting, so the screen shows no
					// result.
					return;
				}
				String stringUrl = clientSocket.receive(Constants.SERVER_IP, Constants.SERVER_PORT);
				Message msg = Message.obtain();
				msg.what = RECEIVER_UPDATE;
				msg.obj = stringUrl;
				MyFunction.Log("stringUrl = " + stringUrl);
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void showUpDate() {

		// Resets all update state so a reopened dialog starts at phase 0 even if an earlier update
		// stopped in a middle phase.
		isOver = false;
		progress = 0;
		totalPro = 0;
		downSuccess = 0;
		md5Match = 0;
		updateResult = 0;
		download_step = 0;

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_update, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		pb_update = (ProgressBar) view.findViewById(R.id.pb_update);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		ll_done = (LinearLayout) view.findViewById(R.id.ll_done);
		ll_ok = (LinearLayout) view.findViewById(R.id.ll_ok);
		ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		// bt_done is the view with ID bt_next, whose click is handled in onClick.
		bt_done = (Button) view.findViewById(R.id.bt_next);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_done.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		update_dialog = builder.create();
		update_dialog.show();
		update_dialog.setContentView(view);
		update_dialog.setCanceledOnTouchOutside(true);
		update_dialog.setCancelable(true);
		update_dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
	}

	// starts the firmware update on the device
	private void update() {
		// Switches the dialog from confirm mode to progress mode by hiding the hint and the ok and
		// cancel rows.
		tv_dialog_title.setText(R.string.setting_waiting);
		tv_hint.setVisibility(View.GONE);
		tv_update.setVisibility(View.VISIBLE);
		pb_update.setVisibility(View.VISIBLE);
		ll_ok.setVisibility(View.GONE);
		ll_cancel.setVisibility(View.GONE);

		Update update = new Update();
		update.setUpdate(1);
		// The device gets the URL from the version server's reply, stored in
		// current_download_path.
		update.setDownUrl(current_download_path);
		Command.transferMessage(this, did, Constants.CmdType.DEVICE_UPDATE, update);
		new Thread() {
			@Override
			public void run() {
				// cycles the progress bar until the update is over
				while (!isOver) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Locks the same activity monitor as updateFail, so a phase change that resets
					// progress to 0 is not lost between the set and the increment.
					synchronized (SettingActivity.this) {
						pb_update.setProgress(progress);
						progress += 5;
						if (progress > 100) {
							progress = 0;
						}
					}
				}
				// Once isOver is set, the bar is left full.
				pb_update.setProgress(100);
			};
		}.start();

	}

	// shows the state of the current update step
	private void updateFail(int type) {
		switch (type) {
		case DOWNLOAD_SUCC:
			tv_update.setText(R.string.setting_update_pg2);
			// Inside this instance method, this is the activity, the same monitor the progress
			// thread locks.
			synchronized (this) {
				progress = 0;
			}
			break;
		case DOWNLOAD_FAIL:
			isOver = true;
			tv_hint.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.GONE);
			pb_update.setVisibility(View.GONE);
			tv_hint.setText(R.string.setting_update_fail1);
			break;
		case MD5_SUCC:
			tv_update.setText(R.string.setting_update_pg3);
			synchronized (this) {
				progress = 0;
			}
			break;
		case MD5_FAIL:
			isOver = true;
			tv_hint.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.GONE);
			pb_update.setVisibility(View.GONE);
			tv_hint.setText(R.string.setting_update_fail2);
			break;
		// The only outcome that shows the done row; its bt_next closes both the dialog and this
		// screen.
		case FINISH_SUCC:
			isOver = true;
			tv_update.setVisibility(View.GONE);
			tv_dialog_title.setText(R.string.done);
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(R.string.setting_updating);
			ll_done.setVisibility(View.VISIBLE);
			ll_ok.setVisibility(View.GONE);
			ll_cancel.setVisibility(View.GONE);
			break;
		case FINISH_FAIL:
			isOver = true;
			tv_hint.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.GONE);
			pb_update.setVisibility(View.GONE);
			tv_hint.setText(R.string.setting_update_fail3);
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views posted from the UDP thread or OnMessageRecv.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_UPDATE:// version check result
				String res = (String) msg.obj;
				// An empty or failed reply is ignored and leaves isGet unchanged, so a later
				// manual check still counts as the first.
				if (TextUtils.isEmpty(res))
					return;
				// "NO" means no newer firmware; any other reply is taken as the download URL.
				if (res.equals("NO")) {
					tv_ver.setText(getString(R.string.latest_version) + " "
							+ bell.getSzVersion());
					if (!isGet) {
						showToast(R.string.latest_version1);
					}
				} else {
					current_download_path = res;
					showUpDate();
				}
				isGet = false;
				break;
			case Constants.CmdType.DEVICE_UPDATE:// device update response
				int state = msg.arg1;
				MyFunction.Log("DEVICE_UPDATE state = " + state);
				updateFail(state);
				break;
			case Constants.CmdType.GET_BELL:// device info received
				tv_ver.setText(bell.getSzVersion());
				// Each bell reply, whether at startup or from a manual tap, leads to a fresh
				// version query.
				checkVersion();
				break;
			}
		}
	};

	private void showVolume() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_volume, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		SeekBar sb_volume = (SeekBar) view.findViewById(R.id.sb_volume);
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		// Shows the last known volume: the GET_VOICE reply, or the value last picked here.
		sb_volume.setProgress(volume);
		sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// volume changes only when the user releases the thumb, so dragging without
				// release leaves the value sent by ok unchanged.
				volume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetVoice setVoice = new SetVoice();
				setVoice.setVoiceValue(volume);
				// The new value is sent with no reply handling here; volume keeps the local pick,
				// which the next dialog shows.
				Command.transferMessage(SettingActivity.this, did, Constants.CmdType.SET_VOICE, setVoice);
				volume_dialog.dismiss();
			}
		});
		volume_dialog = builder.create();
		volume_dialog.show();
		volume_dialog.setContentView(view);
		volume_dialog.setCanceledOnTouchOutside(true);
		volume_dialog.setCancelable(true);
		volume_dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A screen opened from here clears the registration as it closes.
		GogoCoreService.RegisterMessage(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the progress thread's loop so it doesn't outlive the screen.
		isOver = true;
		if(myBackBrod != null)
			GogoAppInfo.lbm.unregisterReceiver(myBackBrod);
		// Clears the listener so device replies no longer reach this destroyed activity.
		GogoCoreService.RegisterMessage(null);
	}

	/**
	 * The calls below post to handler and touch views only there.
	 */
	@Override
	public void OnMessageRecv(String deviceid, int msgId, Object obj,
			int result) {
		switch (msgId) {
		case Constants.CmdType.GET_BELL:// device info
			// Stored before posting, so the handler and checkVersion read the new bell.
			bell = (Bell) obj;
			handler.sendEmptyMessage(Constants.CmdType.GET_BELL);
			break;
		case Constants.CmdType.DEVICE_UPDATE:// device update
			Update update = (Update)obj;
			MyFunction.Log("Recv Device Response = " + update.toString());
			Message message = Message.obtain();
			// Message.obtain returns a reset message, so arg1 stays 0 if download_step matches no
			// case.
			message.what = Constants.CmdType.DEVICE_UPDATE;
			downSuccess = update.getDownSuccess();
			md5Match = update.getMd5Match();
			updateResult = update.getUpdateResult();
			// each response reports the next step of the update
			switch (download_step) {
			case 0:
				if(downSuccess == 1){
					message.arg1 = DOWNLOAD_SUCC;
				}else{
					message.arg1 = DOWNLOAD_FAIL;
				}
				download_step = 1;
				break;
			case 1:
				if(md5Match == 1){
					message.arg1 = MD5_SUCC;
				}else{
					message.arg1 = MD5_FAIL;
				}
				download_step = 2;
				break;
			case 2:
				if(updateResult == 1){
					message.arg1 = FINISH_SUCC;
				}else{
					message.arg1 = FINISH_FAIL;
				}
				// Back to 0 after the final result so the next update starts with the download
				// phase.
				download_step = 0;
				break;

			default:
				break;
			}
			handler.sendMessage(message);
			break;
		case Constants.CmdType.GET_VOICE:// current volume
			GetVoice getVoice = (GetVoice) obj;
			// Stored without posting; it is read only when the volume dialog next opens.
			volume = getVoice.getVoiceValue();
			break;
		}
	}
	
	/**
	 * Local broadcast receiver that closes this screen when a sub-setting screen sends
	 * SETTING_REBOOT_BACK.
	 */
	class MyBackBrod extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.Action.SETTING_REBOOT_BACK.equals(action)) {
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		}
	}
}
