/*
 * Shows the shared device list (SystemValue.devList) as a gallery overview, one row per device,
 * and opens ImageActivity for the tapped device. Each onResume switches between the list and an
 * empty placeholder. It then starts a background pass that reads each device's image log from
 * DBManager, stores the count and the first entry's thumbnail path and type on the Device, and
 * posts to the UI handler so the adapter redraws. A local broadcast for device status changes also
 * triggers a redraw. Menu and back key presses are rebroadcast as local intents for another
 * component to act on.
 */
package com.zalroRex.g827;

import android.annotation.SuppressLint;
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

import galrania.smart.adapter.PictureActivityAdapter;
import galrania.smart.bean.Device;
import galrania.smart.bean.ImageLogBean;
import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.DBManager;

import java.util.List;

public class DevImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Built over SystemValue.devList; initDataSum edits the Device entries of that list and then
     * asks this adapter to redraw.
     */
    private PictureActivityAdapter mAdapter;
	private ListView listView;
	private LinearLayout ll_no_dev;
	private DBManager dbManager;

	private MyStatusBroadCast broadcast;
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
        	mAdapter.notifyDataSetChanged();  
        }  
    };  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_image);
				
		findView();
		
		mAdapter = new PictureActivityAdapter(DevImageActivity.this,SystemValue.devList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
		broadcast = new MyStatusBroadCast();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.Action.DEVICE_STATUS_MODE);
		// Must be unregistered with this same receiver object in onDestroy.
		GogoAppInfo.lbm.registerReceiver(broadcast, filter);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Decided from the list size at resume time; the placeholder shows only when there are
		// zero devices.
		if (SystemValue.devList.size() == 0) {
			listView.setVisibility(View.GONE);
			ll_no_dev.setVisibility(View.VISIBLE);
		} else {
			ll_no_dev.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
		}
		
		// Must be set before initDataSum, because the background thread reads this field.
		dbManager = DBManager.getInstance(this);
		initDataSum();
	}
	
	/**
	 * Runs off the UI thread and locks on the activity so two overlapping runs, such as from quick
	 * repeated resumes, do not interleave. For each device, the first entry returned by
	 * getImageData picks the thumbnail. A video uses the path derived by
	 * MyFunction.getContextImageFile. A picture builds did, a space and the create time plus
	 * ".jpg" under IMAGE_PATH: did "ABC" with time "T" gives "<external>/<IMAGE_PATH>/ABC T.jpg".
	 */
	private void initDataSum() {
		new Thread(){
			public void run(){
				synchronized(DevImageActivity.this){
					for(int i=0;i<SystemValue.devList.size();i++){
						Device dev = SystemValue.devList.get(i); 
						List<ImageLogBean> list = dbManager.getImageData(dev.getDid(), dev.getName());
						dev.setSum_pic(list.size());
						if(list.size() > 0){
							if("video".equals(list.get(0).getType())) {
								String path = list.get(0).getFliePath();
								String pathTest = MyFunction.getContextImageFile(path);
								dev.setImage_pic(pathTest);
								dev.setImage_type("video");
							} else {
								String time = list.get(0).getCreatetime();
								time = dev.getDid()+" "+time;
								String pathTest = Environment.getExternalStorageDirectory()+"/"+Constants.IMAGE_PATH+"/"+time+".jpg";
								dev.setImage_pic(pathTest);
								dev.setImage_type("picture");
							}
							
						}else{
							// With no logged images, the thumbnail is cleared and the type falls
							// back to "picture".
							dev.setImage_pic(null);
							dev.setImage_type("picture");
						}
						SystemValue.devList.set(i, dev);
						
						// Posted once per device, so rows refresh one by one as the loop advances.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}
		
	private void findView() {
		listView = (ListView) findViewById(R.id.lv_pic);
		ll_no_dev = (LinearLayout)findViewById(R.id.ll_no_dev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Position indexes devList directly; only the name and id travel to ImageActivity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Device bean = SystemValue.devList.get(position);
		String did = bean.getDid();
		String name = bean.getName();
		Intent intentpic = new Intent(DevImageActivity.this,ImageActivity.class);
		intentpic.putExtra(Constants.STR_DEVICE_NAME, name);
		intentpic.putExtra(Constants.STR_DEVICE_ID, did);
		startActivity(intentpic);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	boolean handle = false;
        // Menu returns false so the system still processes the key; back returns true and consumes
        // it, so the activity is not finished here; every other key gets the default handling.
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
    
    /**
     * Only DEVICE_STATUS_MODE is registered, so this receiver redraws the list only for status
     * changes.
     */
    private class MyStatusBroadCast extends BroadcastReceiver{
    	@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if(Constants.Action.DEVICE_STATUS_MODE.equals(strAction)) {
				mAdapter.notifyDataSetChanged();
			}
			
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GogoAppInfo.lbm.unregisterReceiver(broadcast);
    }
			
}
