/*
 * Screen with two routes for adding a device: a LAN search list opened with dev_status set to
 * DEV_ACTIVED, or a QR code scanner. It registers a receiver on GogoAppInfo.lbm in onCreate and
 * unregisters it in onDestroy. When ACTIVED_DEV_ADD_DONE is broadcast, as
 * AddActivedDevInfoActivity does after submitting, the screen finishes itself so the user does not
 * land back on it.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;

/**
 * AddActivatedDevActivity是用于添加已经激活设备的界面
 * 
 * 
 */
public class AddActivatedDevActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private ImageView iv_search_lan;
    private ImageView iv_scan_qrcode;
    private ActivedDevReceiver activedDevReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_activated_dev);
        findView();
        activedDevReceiver = new ActivedDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.ACTIVED_DEV_ADD_DONE);
        GogoAppInfo.lbm.registerReceiver(activedDevReceiver, intentFilter);
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_search_lan = (ImageView) findViewById(R.id.iv_search_lan);
        iv_scan_qrcode = (ImageView) findViewById(R.id.iv_scan_qrcode);
        ll_back.setOnClickListener(this);
        iv_search_lan.setOnClickListener(this);
        iv_scan_qrcode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate did not reach the point where the receiver is created.
        if (activedDevReceiver != null) {
            GogoAppInfo.lbm.unregisterReceiver(activedDevReceiver);
        }
    }

    class ActivedDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter lists only this one action.
            if (intent.getAction().equals(Constants.Action.ACTIVED_DEV_ADD_DONE)) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            // The exit animation mirrors the forward transitions below, so screens slide back the
            // way they came.
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            break;
        case R.id.iv_search_lan:
            Intent intent = new Intent(this, SearchDevListActivity.class);
            intent.putExtra("dev_status", Constants.DEV_ACTIVED);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        case R.id.iv_scan_qrcode:
            Intent in = new Intent(this, ScanQRCodeAcivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        }
    }
}
