/*
 * Runs a four-tab home screen (device, message, video, mine) by embedding child activities in
 * ll_container through LocalActivityManager. A touch on the tab bar recolours the tabs, records
 * the chosen tab in tabPosition, and calls ShowScreen or showScreenContent, which start or reuse
 * the child and swap its decor view into the container. The Back and Menu keys are rebroadcast
 * through GogoAppInfo.lbm. This activity's own receiver turns the Back broadcast into an exit
 * dialog and the SHOWFIRSTPAGE broadcast into a return to the device tab. onDestroy unregisters
 * that receiver and stops GogoCoreService.
 */
package com.zalroRex.g827;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;


public class MainActivity extends ActivityGroup implements
		View.OnTouchListener, View.OnClickListener {


	/**
	 * Public, so other code can store a keyguard lock here; onDestroy re-enables the keyguard only
	 * when this field is non-null.
	 */
	public KeyguardManager.KeyguardLock keyguardLock = null;
	private LinearLayout ll_container;

	private ImageView iv_device;
	private ImageView iv_message;
	private ImageView iv_video;
	private ImageView iv_mine;

	private TextView tv_devicce;
	private TextView tv_message;
	private TextView tv_video;
	private TextView tv_mine;

	private AlertDialog dialog;

	private MyBroadCast receiver;
	private boolean isEdited;

	private LinearLayout ll_device;
	private LinearLayout ll_message;
	private LinearLayout ll_video;
	private LinearLayout ll_mine;

	/**
	 * Selected tab: 1 device, 2 message, 3 video, 4 mine. Each tab switch reads it to find the one
	 * tab to reset to the normal colour and icon, then overwrites it.
	 */
	private int tabPosition = 1;

	private int colorFocused = 0xff06c1ae;
	private int colorNomal = 0xffcccccc;
	/**
	 * Menu is rebroadcast but returns false, so the key is not marked handled. Back is rebroadcast
	 * and consumed, so the activity does not finish here; MyBroadCast shows the exit confirmation
	 * instead. Other keys fall through to the ActivityGroup default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Intent intentMenu = new Intent(Constants.Action.MAIN_KEY_MENU);
			GogoAppInfo.lbm.sendBroadcast(intentMenu);
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent intentExit = new Intent(Constants.Action.MAIN_KEY_BACK);
			GogoAppInfo.lbm.sendBroadcast(intentExit);
			rtn = true;
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
			break;
		}
		return rtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		findView();
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.MAIN_KEY_BACK);
		filter.addAction(Constants.Action.SHOWFIRSTPAGE);

		// Registered with the local broadcast manager, so it only hears in-process broadcasts sent
		// through GogoAppInfo.lbm; onDestroy must unregister this same instance.
		GogoAppInfo.lbm.registerReceiver(receiver, filter);
		// The device tab is shown first, which matches the initial tabPosition of 1.
		ShowScreen( IpcamClientActivity.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void findView() {
		ll_device = (LinearLayout) findViewById(R.id.ll_device);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);

		iv_device = (ImageView) findViewById(R.id.iv_device);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_mine = (ImageView) findViewById(R.id.iv_mine);

		tv_devicce = (TextView) findViewById(R.id.tv_deivce);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_mine = (TextView) findViewById(R.id.tv_mine);

		ll_container = (LinearLayout) findViewById(R.id.ll_container);

		ll_device.setOnTouchListener(this);
		ll_message.setOnTouchListener(this);
		ll_video.setOnTouchListener(this);
		ll_mine.setOnTouchListener(this);
	}


	/**
	 * Same logic as the ll_device branch of onTouch, run when SHOWFIRSTPAGE arrives. Tab 1 needs
	 * no case because the device tab is set to the focused look first, whatever the current tab.
	 */
	private void ShowFirstPage(){
		MyFunction.Log("ShowFirstPage-->");

		tv_devicce.setTextColor(colorFocused);
		iv_device.setImageResource(R.drawable.machine_sel);

		switch (tabPosition) {
		case 2:
			tv_message.setTextColor(colorNomal);
			iv_message.setImageResource(R.drawable.message);
			break;
		case 3:
			tv_video.setTextColor(colorNomal);
			iv_video.setImageResource(R.drawable.video);
			break;
		case 4:
			tv_mine.setTextColor(colorNomal);
			iv_mine.setImageResource(R.drawable.mine);
			break;
		}
		tabPosition = 1;
		ShowScreen( IpcamClientActivity.class);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN switches tabs, and returning false leaves the event unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			switch (v.getId()) {
			case R.id.ll_device:
				tv_devicce.setTextColor(colorFocused);
				iv_device.setImageResource(R.drawable.machine_sel);

				// There is no case for the tab being pressed, so pressing the selected tab again
				// only reloads its content. For example, from tabPosition 3, pressing message
				// resets the video tab and sets tabPosition to 2.
				switch (tabPosition) {
				case 2:
					tv_message.setTextColor(colorNomal);
					iv_message.setImageResource(R.drawable.message);
					break;
				case 3:
					tv_video.setTextColor(colorNomal);
					iv_video.setImageResource(R.drawable.video);
					break;
				case 4:
					tv_mine.setTextColor(colorNomal);
					iv_mine.setImageResource(R.drawable.mine);
					break;
				}

				tabPosition = 1;

				ShowScreen( IpcamClientActivity.class);
				break;

			case R.id.ll_message:
				tv_message.setTextColor(colorFocused);
				iv_message.setImageResource(R.drawable.message_sel);

				switch (tabPosition) {
				case 1:
					tv_devicce.setTextColor(colorNomal);
					iv_device.setImageResource(R.drawable.machine);
					break;
				case 3:
					tv_video.setTextColor(colorNomal);
					iv_video.setImageResource(R.drawable.video);
					break;
				case 4:
					tv_mine.setTextColor(colorNomal);
					iv_mine.setImageResource(R.drawable.mine);
					break;
				}

				tabPosition = 2;

				MyFunction.Log("-------->You Click Menu|Message, Device's Count = "+SystemValue.devList.size());

				// With exactly one device, its record screen opens directly; with zero or several
				// devices, DevRecordActivity is shown.
				if(SystemValue.devList.size() == 1)
					showScreenContent(RecordActivity.class, SystemValue.devList.get(0).getDid(), SystemValue.devList.get(0).getName());
				else
					ShowScreen( DevRecordActivity.class);
				break;
			case R.id.ll_video:
				tv_video.setTextColor(colorFocused);
				iv_video.setImageResource(R.drawable.video_sel);

				switch (tabPosition) {
				case 1:
					tv_devicce.setTextColor(colorNomal);
					iv_device.setImageResource(R.drawable.machine);
					break;
				case 2:
					tv_message.setTextColor(colorNomal);
					iv_message.setImageResource(R.drawable.message);
					break;
				case 4:
					tv_mine.setTextColor(colorNomal);
					iv_mine.setImageResource(R.drawable.mine);
					break;
				}

				tabPosition = 3;

				// Same one-device shortcut as the message tab: ImageActivity opens for that
				// device's did and name, otherwise DevImageActivity.
				if(SystemValue.devList.size() == 1)
					showScreenContent(ImageActivity.class, SystemValue.devList.get(0).getDid(), SystemValue.devList.get(0).getName());
				else
					ShowScreen( DevImageActivity.class);
				break;

			case R.id.ll_mine:
				tv_mine.setTextColor(colorFocused);
				iv_mine.setImageResource(R.drawable.mine_sel);

				switch (tabPosition) {
				case 1:
					tv_devicce.setTextColor(colorNomal);
					iv_device.setImageResource(R.drawable.machine);
					break;
				case 2:
					tv_message.setTextColor(colorNomal);
					iv_message.setImageResource(R.drawable.message);
					break;
				case 3:
					tv_video.setTextColor(colorNomal);
					iv_video.setImageResource(R.drawable.video);
					break;
				}

				tabPosition = 4;

				ShowScreen( MineActivity.class);
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * The class simple name is the LocalActivityManager id, so each child class has one embedded
	 * instance under that id. The old child view is removed before the new decor view is added to
	 * fill the container.
	 */
	private void ShowScreen(Class clzz) {
		//这里是获取一个LocalActvityManager对象，
		LocalActivityManager lam = getLocalActivityManager();
		String id = clzz.getSimpleName();
		Intent intent = new Intent(this, clzz).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Window window = lam.startActivity(id, intent);
		//将window使用decor view将其转化为view对象
		//一般情况下，在phonewindow里面只有一个decor view对象，这边可以直接拿来作为页面的主view
		View localView = window.getDecorView();
		ll_container.removeAllViews();
		ll_container.setVisibility(View.VISIBLE);
		ll_container.addView(localView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Works like ShowScreen, but also passes "from" = 1 and the device id and name as extras.
	 */
	private void showScreenContent(Class calzz, String did, String name) {
		LocalActivityManager lam = getLocalActivityManager();
		String id = calzz.getSimpleName();
		Intent intent = new Intent(this, calzz).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", 1);
		intent.putExtra(Constants.STR_DEVICE_ID, did);
		intent.putExtra(Constants.STR_DEVICE_NAME, name);
		MyFunction.Log("Enter id: "+id);
		// A child is started only when none exists under this id. An existing RecordActivity is
		// destroyed and restarted so it gets the new device extras. Any other existing child, such
		// as ImageActivity, is reused and keeps the extras it was first started with.
		Activity ac = lam.getActivity(id);
		if (ac == null) {
			MyFunction.Log("startActivity");
			lam.startActivity(id, intent);
		} else if(id.equals("RecordActivity")) {
			MyFunction.Log("Activity Already Exsit, Destory it");
			lam.destroyActivity(id, true);
			lam.startActivity(id, intent);
		}

		View localView = lam.getActivity(id).getWindow().getDecorView();
		//将一开始的容器给清空掉，然后在添加view
		ll_container.removeAllViews();
		ll_container.setVisibility(View.VISIBLE);
		ll_container.addView(localView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

	}

	@Override
	public void onClick(View view) {


	}

	public void showSureExit() {
		// The dialog is built only while this window has focus; otherwise the request is only
		// logged.
		if(hasWindowFocus())
		{
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_default, null);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialog = dialogBuilder.create();

			TextView tv_dialog_title = (TextView)view.findViewById(R.id.tv_dialog_title);
			TextView tv_hint = (TextView)view.findViewById(R.id.tv_hint);
			Button bt_ok = (Button)view.findViewById(R.id.bt_ok);
			Button bt_cancel = (Button)view.findViewById(R.id.bt_cancel);

			tv_dialog_title.setText(R.string.exit);
			tv_hint.setText(R.string.exit_chenxu_show);

			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK finishes this activity and also broadcasts EXIT through the local
					// broadcast manager.
					finish();

					Intent intent = new Intent(Constants.Action.EXIT);
					GogoAppInfo.lbm.sendBroadcast(intent);
				}
			});
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The custom layout is set after show(), so it replaces the default content the
			// AlertDialog installs when first shown.
			dialog.show();
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialog_normal);
		}
		else {
			MyFunction.Log("Can not Show Sure Dialog ?");
		}
	}

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.Action.MAIN_KEY_BACK)) {
				showSureExit();
			} else if(intent.getAction().equals(Constants.Action.SHOWFIRSTPAGE)) { 
				ShowFirstPage();
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the search callback on GogoCoreService, resets SystemValue.logToMain and
		// checkSDStatu, stops the service and unregisters the receiver from onCreate.
		super.onDestroy();
		GogoCoreService.RegisterSearch(null);
		SystemValue.logToMain = false;
		if(keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		stopService(new Intent(this, GogoCoreService.class));
		GogoAppInfo.lbm.unregisterReceiver(receiver);
		SystemValue.checkSDStatu = 0;
	}
}
