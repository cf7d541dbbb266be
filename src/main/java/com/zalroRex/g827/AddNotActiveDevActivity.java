/*
 * Screen offering two routes for adding a device that is not yet active: the iv_wifi option opens
 * SmartConnectionActivity and the iv_network option opens NetworkConnectionActivity. It listens on
 * GogoAppInfo.lbm for NOT_ACTIVE_DEV_ADD_DONE from onCreate until onDestroy. It finishes when that
 * action arrives, so the user does not return to it afterwards.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;

/**
 * AddNotActiveDevActivity是用于添加未激活设备的界面
 * 
 * 
 */
public class AddNotActiveDevActivity extends BaseActivity implements View.OnClickListener {

    private NotActiveDevReceiver notActiveDevReceiver;
    private LinearLayout ll_back;
    private ImageView iv_wifi;
    private ImageView iv_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_not_active_dev);
        findView();
        // Paired with the unregister in onDestroy; both use GogoAppInfo.lbm, so only broadcasts
        // sent through that same manager reach it.
        notActiveDevReceiver = new NotActiveDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
        GogoAppInfo.lbm.registerReceiver(notActiveDevReceiver, intentFilter);
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_network = (ImageView) findViewById(R.id.iv_network);
        ll_back.setOnClickListener(this);
        iv_wifi.setOnClickListener(this);
        iv_network.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            // The back exit uses the reverse of the forward slide animations below.
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            break;
        case R.id.iv_wifi:
            Intent intent = new Intent(this, SmartConnectionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        case R.id.iv_network:
            Intent in = new Intent(this, NetworkConnectionActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate did not reach the point where the receiver is created.
        if (notActiveDevReceiver != null) {
            GogoAppInfo.lbm.unregisterReceiver(notActiveDevReceiver);
        }
    }

    class NotActiveDevReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes this screen, whichever flow sent it.
            if (intent.getAction().equals(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE)) {
                finish();
            }
        }

    }
}
