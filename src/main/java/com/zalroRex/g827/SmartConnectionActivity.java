/*
 * First step of adding a device over Wi-Fi. It fills in the phone's current network name, checks
 * the SSID and password the user enters, and, after a confirmation dialog, passes them with the
 * network's BSSID to SmartConnectionOneActivity. The screen stays open behind the next step. It
 * closes itself when a NOT_ACTIVE_DEV_ADD_DONE broadcast reaches NotActiveDevReceiver, which is
 * registered in onCreate and removed in onDestroy.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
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
import android.widget.Toast;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.utils.WifiSetting;

public class SmartConnectionActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private Button bt_next;
    private EditText et_ssid;
    private EditText et_pwd;
    private String ssid;
    /**
     * Taken once in onCreate from the current connection and sent unchanged, even if the user
     * edits the SSID field.
     */
    private String bSSID;
    private WifiSetting wifiSetting;
    private WifiInfo wifiInfo;
    private NotActiveDevReceiver notActiveDevReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_connection);
		findView();
		
		notActiveDevReceiver = new NotActiveDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
        // Registered on GogoAppInfo.lbm, the same object it is removed from in onDestroy.
        GogoAppInfo.lbm.registerReceiver(notActiveDevReceiver, intentFilter);
        
        wifiSetting = new WifiSetting(this);
        wifiInfo = wifiSetting.getCurrentWifiInfo(this);
        
        ssid = wifiInfo.getSSID();
        bSSID = wifiInfo.getBSSID();
        if (ssid != null) {
            // Android reports the SSID wrapped in double quotes, so "Home" with quotes is shown as
            // Home.
            et_ssid.setText(ssid.replace("\"", ""));
        }
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
        bt_next = (Button) findViewById(R.id.bt_next);
	    et_ssid = (EditText) findViewById(R.id.wifiName);
	    et_pwd = (EditText) findViewById(R.id.wifiPwd);
	    
	    // Password input types switch an EditText to a monospace font. Resetting the typeface here
	    // and after each toggle keeps the field in the default font.
	    et_pwd.setTypeface(Typeface.DEFAULT);
	    et_pwd.setOnTouchListener(new View.OnTouchListener() {
        @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable. Releasing a touch within its width from the
                // right edge toggles masked and plain text, and returning false keeps normal
                // EditText touch handling.
                if (et_pwd.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getX() > et_pwd.getWidth() - et_pwd.getCompoundDrawables()[2].getBounds().width()) {
                            int inputType = et_pwd.getInputType();
                            if (inputType == InputType.TYPE_CLASS_TEXT) {// 当前明文显示
                                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                                et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_pwd, 0);
                            } else {
                                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                                et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pwd, 0);
                            }
                            et_pwd.setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
                return false;
            }
        });
		
		ll_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ll_back:
          finish();
          overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
          break;
        case R.id.bt_next:
          String ssid = et_ssid.getText().toString();
          String pwd = et_pwd.getText().toString().trim();
          // "<unknown ssid>" is what Android reports when the network name cannot be read, so it
          // counts as empty. The SSID is not trimmed, but the password is.
          if("<unknown ssid>".equals(ssid) || TextUtils.isEmpty(ssid)){
            Toast.makeText(this, getText(R.string.wifi_ssid_empty), Toast.LENGTH_LONG).show();
            break;
          }else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, getText(R.string.wifi_pwd_empty), Toast.LENGTH_LONG).show();
            break;
          }else if (pwd.length()<8) {
            Toast.makeText(this, getText(R.string.wifi_pwd_length), Toast.LENGTH_LONG).show();
            break;
          }
          showConfirmation(ssid,pwd);
          break;
          
        default:
            break;
      }
      
    }
   /**
	* 显示确认框
	*/
	private void showConfirmation(final String ssid,final String pwd){
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_default, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Created before the listeners so they can capture it as a final local.
      final AlertDialog dialog = builder.create();
      TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
      TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
      Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
      Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
      tv_dialog_title.setText(R.string.setting_noti);
      tv_hint.setText(R.string.confirmation_pwd);
      // 确定
      bt_ok.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(SmartConnectionActivity.this,SmartConnectionOneActivity.class);
          intent.putExtra("ssid", ssid);
          intent.putExtra("pwd", pwd);
          intent.putExtra("bssid", bSSID);
          // This activity is not finished here; it closes when the device-add broadcast arrives.
          startActivity(intent);
          overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
          dialog.dismiss();
        }
      });
      
      // 取消
      bt_cancel.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      
      dialog.show();
      // Set after show() because AlertDialog installs its own layout when first shown.
      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);
      dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		hideSof(et_ssid);
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (notActiveDevReceiver!=null) {
            // Removes the receiver so a later broadcast no longer reaches this destroyed activity.
            GogoAppInfo.lbm.unregisterReceiver(notActiveDevReceiver);
        }
    }
	
	class NotActiveDevReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared before finishing, so any other intent delivered here is
            // ignored.
            if(intent.getAction().equals(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE)){
                finish();
            }
        }
    }
}
