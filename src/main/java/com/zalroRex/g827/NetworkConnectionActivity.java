/*
 * Screen shown before the search for a device that is not yet activated; the next button opens
 * SearchDevListActivity with dev_status set to DEV_NOT_ACTIVE. A local broadcast receiver finishes
 * this screen when NOT_ACTIVE_DEV_ADD_DONE arrives, so this step closes once the add is done.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;

public class NetworkConnectionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private Button bt_next;

	private NotActiveDevReceiver notActiveDevReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_connection);
		findView();

		notActiveDevReceiver = new NotActiveDevReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
		// Registered in onCreate and removed only in onDestroy, so the broadcast still finishes
		// this screen while SearchDevListActivity covers it.
		GogoAppInfo.lbm.registerReceiver(notActiveDevReceiver, intentFilter);
	}

	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		bt_next = (Button)findViewById(R.id.bt_next);

		ll_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_back:
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				break;
			case R.id.bt_next:
				Intent intent = new Intent(this, SearchDevListActivity.class);
				intent.putExtra("dev_status", Constants.DEV_NOT_ACTIVE);//未激活
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(notActiveDevReceiver != null) {
			GogoAppInfo.lbm.unregisterReceiver(notActiveDevReceiver);
		}
	}

	class NotActiveDevReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE)) {
				finish(); //接收完成 添加设备
			}
		}
	}
}
