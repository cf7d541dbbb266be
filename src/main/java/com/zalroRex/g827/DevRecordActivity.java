/*
 * Lists the shared devices with their alarm-record counts and latest visitor snapshot, and opens
 * RecordActivity for a tapped device. On each resume it registers itself with GogoCoreService as
 * the IMessage target and runs initDataSum in the background. That pass reads each device's alarm
 * log from DBManager and stores the count and snapshot path on the Device. It also asks online
 * devices, via Command.transferMessage, for their message count, sending the newest local record's
 * number and UUID. Replies arrive in OnMessageRecv, which stores the counts through
 * MyFunction.SetContextDeviceTempSum and posts to the handler so the list redraws on the UI
 * thread. Local broadcasts for status changes and for device add, delete or modify also redraw;
 * onDestroy unregisters the receiver and clears the GogoCoreService registration.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import galrania.smart.adapter.RecordListAdapter;
import galrania.smart.bean.AlarmLogBean;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.GGetMessageCount;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.DBManager;

import java.util.List;

public class DevRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, IMessage {
		
    private ListView listView;
	private RecordListAdapter listAdapter;
	private LinearLayout ll_no_dev;

	private DBManager dbManager;
	private MyStatusBroadCast broadcast;
	
	/**
	 * Both MSG_GET_MESSAGE_COUNT, from OnMessageRecv, and 0, from the end of initDataSum, fall
	 * through to the same redraw; any other what value is only logged.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg)
        {  
        	MyFunction.Log("-->Refresh UI, msg.what = "+msg.what);
        	switch (msg.what) {
        	case Constants.CmdType.MSG_GET_MESSAGE_COUNT: 		    
        	case 0: 	
        	{
        		listAdapter.notifyDataSetChanged();
        	}
        	break;
        	default:
        		break;
        	}
        }  
    };  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_record);
       
        findView(); 
        if (SystemValue.devList.size() == 0){
        	listView.setVisibility(View.GONE);
        }
        else {
        	listView.setVisibility(View.VISIBLE);
        }
        
		listAdapter = new RecordListAdapter(DevRecordActivity.this, SystemValue.devList);	
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);	

		broadcast = new MyStatusBroadCast();
		
		// Listens for two actions, but the receiver does not check which one arrived and treats
		// both the same way.
		IntentFilter filter = new IntentFilter(Constants.Action.DEVICE_STATUS_MODE);
		filter.addAction(Constants.Action.DEL_ADD_MODIFY_DEVICE);
		GogoAppInfo.lbm.registerReceiver(broadcast, filter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (SystemValue.devList.size() == 0){
        	listView.setVisibility(View.GONE);
        	ll_no_dev.setVisibility(View.VISIBLE);
        }
        else {
        	ll_no_dev.setVisibility(View.GONE);
        	listView.setVisibility(View.VISIBLE);
        }    	
        
        dbManager = DBManager.getInstance(this);
        MyFunction.Logi("RegisterMessage, DevRecordActivity");
        // Registering on every resume makes this activity the target for OnMessageRecv; onDestroy
        // passes null to undo it.
        GogoCoreService.RegisterMessage(this);	
        MyFunction.Logi("onResume, initDataSum");
		initDataSum();
    }
    
	private void findView(){
		listView = (ListView) findViewById(R.id.lv_dev_record_list);
		ll_no_dev = (LinearLayout)findViewById(R.id.ll_no_dev);
	}
    
	/**
	 * Runs off the UI thread, locked on the activity so overlapping runs do not interleave. The
	 * first entry of getAlarmData drives the snapshot: its file name is the prefix from
	 * GetAlarmLogFilePrefixFromCreateTime plus "02.jpg" under VISITOR_PATH, so prefix "P" gives
	 * "<external>/<VISITOR_PATH>/P02.jpg". The local count is stored with zero update count and
	 * latest number until a device reply replaces it. Unlike the image screen, the handler is
	 * posted once, after all devices.
	 */
	private void initDataSum() {
		new Thread(){
			public void run(){
				synchronized(DevRecordActivity.this){
					 int type = Constants.CmdType.MSG_GET_MESSAGE_COUNT;
					for(int i=0;i<SystemValue.devList.size();i++){
						MyFunction.Log("i: "+ i);
						Device dev = SystemValue.devList.get(i); 
						List<AlarmLogBean> list = dbManager.getAlarmData(dev.getDid(), dev.getName());
						dev.setSum(list.size());
						if(list.size() > 0){
							String filename = MyFunction.GetAlarmLogFilePrefixFromCreateTime(list.get(0).getDid(), list.get(0).getCreatetime());
							filename += "02.jpg";							

							String pathTest =  Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/" + filename; 
							
							dev.setRecord_pic(pathTest);
							MyFunction.SetContextDeviceTempSum(dev.getDid(), list.size(), 0, 0);
						}else{
							dev.setRecord_pic(null);
							MyFunction.SetContextDeviceTempSum(dev.getDid(), 0, 0, 0);
						}
						SystemValue.devList.set(i, dev);
						// Only devices whose status equals PPPP_STATUS_ON_LINE are queried;
						// offline devices keep the local count set just above.
						if(dev.getStatus() == Constants.PPPP_STATUS_ON_LINE)
						{
							Context context = DevRecordActivity.this;						
							String did = dev.getDid();
							GGetMessageCount obj = new GGetMessageCount();
							
							MyFunction.Log("Item Count = "+list.size());
							if(list.size() > 0)
							{					
								// Sends the number and UUID of the first local record so the
								// device can report what is newer than it.
								obj.setLocalLatestNum(list.get(0).getNum());
								obj.setLocalLatestUUID(list.get(0).getUUID());
							}
							else
							{
								// A number of -1 and an empty UUID tell the device there are no
								// local records.
								obj.setLocalLatestNum(-1);
								obj.setLocalLatestUUID("");
							}
							
							MyFunction.Log("Request GetCount : "+did);
							Command.transferMessage(context, did, type, obj);
						}
						
					}
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	
	/**
	 * Takes the device from the adapter rather than devList, and passes the position to
	 * RecordActivity along with the id and name.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Device bean = listAdapter.getItemCam(position);
		String did = bean.getDid();
		String name = bean.getName();
		Intent in = new Intent(DevRecordActivity.this,RecordActivity.class);
		in.putExtra(Constants.STR_DEVICE_ID, did);
		in.putExtra(Constants.STR_DEVICE_NAME, name);
		in.putExtra(Constants.INT_POSITION, position);
		startActivity(in);	
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_MENU){  
        	Intent in = new Intent(Constants.Action.MAIN_KEY_MENU);
        	GogoAppInfo.lbm.sendBroadcast(in);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent in = new Intent(Constants.Action.MAIN_KEY_BACK);
        	GogoAppInfo.lbm.sendBroadcast(in);
        	handle = true;
        } else {
        	handle = super.onKeyDown(keyCode, event);
        } 
        return handle;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }	
    
	/**
	 * Recomputes visibility as well as redrawing, since an add or delete can move the list to or
	 * from empty.
	 */
	private class MyStatusBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SystemValue.devList.size() == 0){
	        	listView.setVisibility(View.GONE);
	        	ll_no_dev.setVisibility(View.VISIBLE);
	        }
	        else {
	        	ll_no_dev.setVisibility(View.GONE);
	        	listView.setVisibility(View.VISIBLE);
	        }
			listAdapter.notifyDataSetChanged();
		}
	    
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GogoAppInfo.lbm.unregisterReceiver(broadcast);
        MyFunction.Logi("RegisterMessage-->null");
        GogoCoreService.RegisterMessage(null);	
    }
    
	/**
	 * Handles only MSG_GET_MESSAGE_COUNT and casts obj to GGetMessageCount. Its count, update
	 * count and latest number overwrite what initDataSum stored for that device. The UI update is
	 * then posted to the handler with type as the what value.
	 */
	@Override
	public void OnMessageRecv(String did, int type, Object obj, int result) 
	{	
		switch (type) {
		case Constants.CmdType.MSG_GET_MESSAGE_COUNT: {
			MyFunction.Log("did: " + did);
			MyFunction.Log("type: " + type);

			GGetMessageCount MessageCount = (GGetMessageCount) obj;
			int count = MessageCount.getCount();
			int updateCount = MessageCount.getUpdateCount();
			int latestNum = MessageCount.getLatestNum();

			// Error code 1 deletes all stored alarm data for this did before the counts are saved;
			// every other code is ignored.
			switch (MessageCount.getError()) {
			case 1: {
				MyFunction.Log("Response ERROR = 1, So..Delete DB and FILE");
				dbManager.deleteAlarmData(did);

			}
				break;
			default:
				break;
			}

			MyFunction.Log("count: " + count);
			MyFunction.Log("updateCount: " + updateCount);
			MyFunction.Log("latestNum: " + latestNum);

			MyFunction.Log("Send Message");
			MyFunction.SetContextDeviceTempSum(did, count, updateCount,
					latestNum);

			handler.sendEmptyMessage(type);
		} break;
		default: {
		}
			break;
		}		
	}

}
