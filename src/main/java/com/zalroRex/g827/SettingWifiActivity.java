/*
 * Shows the device's current Wi-Fi network, scans for nearby networks and sends a chosen SSID and
 * password to the device. onCreate registers for replies, asks for the current network with
 * GET_WIFI and starts a scan with refresh(). A scan sends WIFISCAN and shows a spinning icon; 2.5
 * seconds later, handler asks for GET_WIFI_LIST, and the reply fills the list through mAdapter.
 * Tapping a network opens a password dialog that sends SET_WIFI, and a reply with result 0 closes
 * the screen. OnMessageRecv only stores reply data and posts to handler, which does all view work
 * on the main thread.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import galrania.smart.adapter.WifiScanListAdapter;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.Wifi;
import galrania.smart.json.WifiItem;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * WIFI设置
 */
public class SettingWifiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IMessage {
    private String did;
    private String name;
    private LinearLayout ll_back;
    private TextView tv_wifi;
    private ListView lv_wifi_list;
    private LinearLayout ll_refresh;
    private ImageView iv_refresh;
    private Wifi wifi;
    private WifiScanListAdapter mAdapter;
    private List<WifiItem> wifi_list;
    /**
     * True from the start of a scan until its GET_WIFI_LIST reply is handled. While it is true,
     * refresh() does nothing, so repeated taps never start overlapping scans.
     */
    private boolean isGetlisting = false;
    /**
     * Local message id for the delayed list request. It matches the 2500 ms delay used in
     * refresh(), but it serves only as a message id.
     */
    private static final int SACN_OK = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wifi);
        getData();
        findView();

        // Registering before the first request lets its reply reach OnMessageRecv.
        GogoCoreService.RegisterMessage(this);
        Command.transferMessageGet(this, did, Constants.CmdType.GET_WIFI);
        refresh();
    }

    /**
     * Starts one scan. The scan request goes out at once, and the result list is fetched only when
     * SACN_OK fires 2.5 seconds later.
     */
    private void refresh() {
        if (!isGetlisting) {
            isGetlisting = true;
            // 转菊花
            Command.transferMessageGet(this, did, Constants.CmdType.WIFISCAN);
            iv_refresh.setVisibility(View.VISIBLE);
            // Spins the icon about its centre, one turn every 2000 ms, until the list reply clears
            // the animation.
            Animation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            iv_refresh.startAnimation(rotateAnimation);
            // The old list stays hidden while scanning and reappears in handler's GET_WIFI_LIST
            // branch.
            lv_wifi_list.setVisibility(View.GONE);
            // 2.5秒后获取扫描结果
            handler.sendEmptyMessageDelayed(SACN_OK, 2500);
        }
    }

    private void getData() {
      Intent intent = getIntent();
      did = intent.getStringExtra(Constants.STR_DEVICE_ID);
      name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
      // Created here so findView can attach it to the list view.
      mAdapter = new WifiScanListAdapter(this);
    }

    private void findView() {
      ll_back = (LinearLayout) findViewById(R.id.ll_back);
      ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
      iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
      tv_wifi = (TextView) findViewById(R.id.tv_wifi);
      lv_wifi_list = (ListView) findViewById(R.id.lv_wifi_list);

      ll_back.setOnClickListener(this);
      ll_refresh.setOnClickListener(this);
      lv_wifi_list.setOnItemClickListener(this);
      lv_wifi_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ll_back:
          finish();
          overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
          break;
        case R.id.ll_refresh:
          refresh();
          break;
        default:
            break;
      }
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Drops a pending SACN_OK so no GET_WIFI_LIST request is sent after the activity is gone.
      handler.removeMessages(SACN_OK);
      GogoCoreService.UnRegisterMessage(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
      WifiItem wifi = (WifiItem) mAdapter.getItem(position);
      // Only the tapped network's SSID is carried into the dialog; the password is typed there.
      showEditWifiDialog(wifi.getSsid());
    }

    /**
    * 显示编辑密码对话框
    */
    private AlertDialog dialog;
    private void showEditWifiDialog(final String wifiSsid) {
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_wifi, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final EditText et_wifi_pwd = (EditText) view.findViewById(R.id.et_wifi_pwd);
      Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
      et_wifi_pwd.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Index 2 of getCompoundDrawables() is the right-hand drawable. Releasing a touch whose
          // x lies within that drawable's width from the right edge toggles the field between
          // masked and plain text.
          if (et_wifi_pwd.getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
              if (event.getX() > et_wifi_pwd.getWidth() - et_wifi_pwd.getCompoundDrawables()[2].getBounds().width()) {
                int inputType = et_wifi_pwd.getInputType();
                // TYPE_CLASS_TEXT with no variation is plain visible text.
                if (inputType == InputType.TYPE_CLASS_TEXT) {// 当前明文显示
                  // Plain text becomes masked with the hide_pwd icon. Any other input type,
                  // including the starting one, becomes plain text with show_pwd.
                  et_wifi_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                  et_wifi_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_pwd, 0);
                } else {
                  et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                  et_wifi_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pwd, 0);
                }
              }
            }
          }
          // Returning false lets the EditText still handle the touch, so the cursor and keyboard
          // behave as usual.
          return false;
        }
      });

      // 确定
      bt_ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The password is trimmed, so leading or trailing spaces are never sent.
          String pwd = et_wifi_pwd.getText().toString().trim();
          String ssid = wifiSsid;
          // If the conversion throws, the catch leaves pwd and ssid as the strings set just above.
          try {
            pwd = new String(pwd.getBytes("UTF-8"));
            ssid = new String(wifiSsid.getBytes("UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          Wifi wfi = new Wifi();
          wfi.setKey(pwd);
          wfi.setSsid(ssid);
          // The dialog closes right after sending. The screen itself closes only when the SET_WIFI
          // reply carries result 0.
          Command.transferMessage(SettingWifiActivity.this, did, Constants.CmdType.SET_WIFI, wfi);
          dialog.dismiss();
        }
      });

        dialog = builder.create();
        dialog.show();
        // Set after show() because AlertDialog installs its own layout when first shown.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_normal);
        // AlertDialog marks its window as not taking keyboard input when its layout has no text
        // field at creation. Clearing these flags lets the password field receive the soft
        // keyboard, and the next line opens it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Created with the activity on the main thread, so every view update triggered by a reply runs
     * there.
     */
    private Handler handler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(Message msg) {
        switch(msg.what){
          case Constants.CmdType.GET_WIFI:
            if(wifi!= null){
              tv_wifi.setText(wifi.getSsid());
            }
            break;
          case Constants.CmdType.GET_WIFI_LIST:
            // Clears the scan guard, stops the spinner and shows the new list, so refresh() can
            // start another scan.
            isGetlisting = false;
            iv_refresh.setAnimation(null);
            iv_refresh.setVisibility(View.GONE);
            mAdapter.addWifiList(wifi_list);
            lv_wifi_list.setVisibility(View.VISIBLE);
            break;
        case Constants.CmdType.SET_WIFI:
          // arg1 carries the device's result copied in OnMessageRecv. A result of 0 closes the
          // screen; any other value leaves it open.
          int res = msg.arg1;
          switch (res) {
           case 0:
             finish();
             overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
             break;
           default:
             break;
          }
          break;
        case SACN_OK:
            // Fires 2500 ms after refresh() sent WIFISCAN.
            Command.transferMessageGet(SettingWifiActivity.this, did, Constants.CmdType.GET_WIFI_LIST);
            break;
        default:
            break;
        }
    };
    };


	/**
	 * 消息回调
	 */
    @Override
	public void OnMessageRecv(String did, int msgid, Object obj, int result) {
	  switch (msgid) {
	      case Constants.CmdType.GET_WIFI:
	          wifi = (Wifi) obj;
	          // The reply is always stored, but the label is updated only when its result is 0.
	          if (wifi.getnResult() == 0) {
                handler.sendEmptyMessage(Constants.CmdType.GET_WIFI);
            }
	        break;
	      case Constants.CmdType.SET_WIFI:
	          Wifi w = (Wifi) obj;
	          final Message msg = Message.obtain();
	          msg.what = Constants.CmdType.SET_WIFI;
	          msg.arg1 = w.getnResult();

	          handler.sendMessage(msg);

	          break;
	      case Constants.CmdType.GET_WIFI_LIST:
	          // Used as the scan list and handed to mAdapter in handler. If no reply arrives,
	          // isGetlisting stays true and refresh() keeps returning early.
	          wifi_list = (List<WifiItem>) obj;
	          handler.sendEmptyMessage(Constants.CmdType.GET_WIFI_LIST);
	        break;
	      default:
	        break;
	    }
	}
    
}
