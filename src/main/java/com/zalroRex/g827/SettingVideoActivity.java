/*
 * Shows a device's SD card capacity, free space and mount state, and lets the user format the
 * card. onCreate registers for service replies and requests MSG_GET_SD. OnMessageRecv stores the
 * GetSD reply in sd and posts to handler, which fills the three text views on the main thread. The
 * format button acts only once a reply has marked the card as mounted. Confirming sends
 * MSG_FORMAT_SD, removes the device's stored alarm data and closes the screen without waiting for
 * a reply.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.GetSD;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;
import galrania.smart.utils.DBManager;

/**
 * 视频设置
 */
public class SettingVideoActivity extends BaseActivity implements View.OnClickListener, IMessage {
	private String did;
	private String name;
	private LinearLayout ll_back;
	/**
	 * Null until the MSG_GET_SD reply arrives; the format button treats null the same as an
	 * unmounted card.
	 */
	private GetSD sd;
	private TextView tv_capacity;
	private TextView tv_free_capacity;
	private TextView tv_status;
	private Button bt_sdcord_format;
	private DBManager dbManager = null;
	/**
	 * Assigned in onCreate after findView and read only by the confirm button's listener, which
	 * runs later.
	 */
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settting_video);
		getData();
		findView();
		dbManager = DBManager.getInstance(this);
		ctx = this;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Registration must come before the request so the reply to 51 reaches OnMessageRecv;
	 * onDestroy clears the registration while it is still this one.
	 */
	private void getData(){
	  Intent intent = getIntent();
	  did = intent.getStringExtra(Constants.STR_DEVICE_ID);
	  name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
	    
	  GogoCoreService.RegisterMessage(this);
	  Command.transferMessageGet(this, did, Constants.CmdType.MSG_GET_SD);
	}
	
	private void findView(){
	  ll_back = (LinearLayout) findViewById(R.id.ll_back);
	  bt_sdcord_format = (Button) findViewById(R.id.bt_sdcord_format);
	  tv_capacity = (TextView) findViewById(R.id.tv_capacity);
	  tv_free_capacity = (TextView) findViewById(R.id.tv_free_capacity);
	  tv_status = (TextView) findViewById(R.id.tv_status);
	    
	  ll_back.setOnClickListener(this);
	  bt_sdcord_format.setOnClickListener(this);
	}
	
	@Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ll_back:
          finish();
          overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
          break;
        case R.id.bt_sdcord_format:
          // Only getIsMount() == 1 opens the dialog; a missing reply or any other mount value
          // shows the unavailable toast instead.
          if(sd != null){
            if (sd.getIsMount() == 1) {
              showConfirmDialog(R.string.video_sdcord_format_title, R.string.video_sdcord_format_content);
            }else {
              showToast(R.string.video_sdcord_unavailable);
              break;
            }
          }else {
            showToast(R.string.video_sdcord_unavailable);
            break;
          }
          break;
        default:
            break;
      }
    }
	
	/**
	* 显示确认框
	*/
	private AlertDialog dialog;
	/**
	 * Builds a two-button dialog from dialog_default. The listeners read the dialog field, which
	 * is set below before the dialog can be shown or clicked.
	 */
	private void showConfirmDialog(int title, int content){
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_default, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
      TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
      Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
      Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
      tv_dialog_title.setText(title);
      tv_hint.setText(content);
      bt_ok.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // The format request is sent without waiting for a result, the alarm records for this
          // device are deleted locally at once, and then the screen closes.
          Command.transferMessageGet(ctx, did, Constants.CmdType.MSG_FORMAT_SD);

          MyFunction.Log("DEBUG, deleteAlarmData(" + did + ")");
          dbManager.deleteAlarmData(did);

          finish();
          overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
      });
      bt_cancel.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      dialog = builder.create();
      dialog.show();
      // Set after show() because AlertDialog installs its own layout when first shown, which would
      // otherwise replace this view.
      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);
      dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Undoes the registration made in getData, so replies are no longer routed to this activity
	  // once it is destroyed.
	  GogoCoreService.UnRegisterMessage(this);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even when OnMessageRecv is called from another thread.
	 */
	private Handler handler = new Handler(){
	  public void handleMessage(Message msg) {
	    switch (msg.what) {
	      case Constants.CmdType.MSG_GET_SD:
          if(sd != null){
            // Mount state 0 shows the unavailable texts. Any other value shows both sizes with a "
            // KB" suffix; for example, a capacity of 1024 is turned into "1024", passed through
            // MyFunction.getString, and then shown followed by " KB".
            if (sd.getIsMount() == 0) {
              tv_capacity.setText(R.string.video_sdcord_unavailable1);
              tv_free_capacity.setText(R.string.video_sdcord_unavailable1);
              tv_status.setText(R.string.video_sdcord_state_unkonw);
            }else {
              tv_capacity.setText(MyFunction.getString(sd.getCapacitySD()+"")+" KB");
              tv_free_capacity.setText(MyFunction.getString(sd.getLeftCapacity()+"")+" KB");
              tv_status.setText(R.string.video_sdcord_state_ok);
            }
          }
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
	  Message msg;
	  switch (msgid) {
	      case Constants.CmdType.MSG_GET_SD:
	          // The reply is stored before posting so handleMessage reads the new value. Replies
	          // with any other id are ignored.
	          sd = (GetSD) obj;
	          msg = handler.obtainMessage();
	          msg.what = Constants.CmdType.MSG_GET_SD;
	          handler.sendMessage(msg);
	        break;
	      default:
	        break;
	    }
	}
}
