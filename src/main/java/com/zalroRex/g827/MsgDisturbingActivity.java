/*
 * Shows each device's do-not-disturb settings. On create it registers as GogoCoreService's message
 * listener and sends a GET_DISTURBING request carrying this phone's id to each online device.
 * Replies arrive in OnMessageRecv, which packs the call and alarm flags into a Message for
 * handler, so the adapter is updated from handleMessage and not from the callback. onDestroy
 * clears the listener.
 */
package com.zalroRex.g827;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import galrania.smart.adapter.MsgDisturbingAdapter;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.Disturbing;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;

public class MsgDisturbingActivity extends BaseActivity implements View.OnClickListener, IMessage{
    private ListView lv_dev_list;
    private LinearLayout ll_back;

    private MsgDisturbingAdapter msgDisturbingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_disturbing);
        // Registration happens before the requests below, so replies that come back quickly
        // already find this activity as the listener.
        GogoCoreService.RegisterMessage(this);
        findView();

        // 向状态为 2 的设备请求消息免打扰设置
        for(Device dev : SystemValue.devList){
            if(dev.getStatus() == Constants.PPPP_STATUS_ON_LINE) {
                Disturbing getDisturbing = new Disturbing();
                // The payload carries the phone's id; the target device is given separately by the
                // did argument.
                getDisturbing.setDeviceId(SystemValue.phoneId);
                Command.transferMessage(this, dev.getDid(), Constants.CmdType.GET_DISTURBING, getDisturbing);
            }
        }
    }

    private void findView(){
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        lv_dev_list = (ListView)findViewById(R.id.lv_dev_list);

        ll_back.setOnClickListener(this);

        msgDisturbingAdapter = new MsgDisturbingAdapter(this);
        lv_dev_list.setAdapter(msgDisturbingAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
           case R.id.ll_back:
               finish();
			   overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
               break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops later replies from being delivered to this destroyed
        // activity.
        GogoCoreService.RegisterMessage(null);
    }

    @Override
    public void OnMessageRecv(String did, int type, Object obj, int result) {
        switch (type){
            // 消息免打扰
            case Constants.CmdType.GET_DISTURBING:
                Disturbing getDisturbing = (Disturbing)obj;
                // Message.obtain takes a message from the pool; arg1, arg2 and obj carry the call
                // flag, the alarm flag and the device id to handleMessage.
                Message msg = Message.obtain();
                msg.what = Constants.CmdType.GET_DISTURBING;
                // 呼叫
                msg.arg1 = getDisturbing.getCallOnoff();
                // 报警
                msg.arg2 = getDisturbing.getAlarmOnoff();
                msg.obj = did;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper and handleMessage may touch the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constants.CmdType.GET_DISTURBING:
                    String did = (String)msg.obj;
                    int callOff = msg.arg1;
                    int alarmOff = msg.arg2;
                    msgDisturbingAdapter.upDateOff(did, callOff, alarmOff);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
