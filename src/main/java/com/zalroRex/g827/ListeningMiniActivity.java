/*
 * Shows a full-screen prompt for an incoming doorbell call or alarm, even over the lock screen. It
 * rings a looping tone and asks the device for a snapshot and its bell settings. A one-second
 * timer thread counts toward the bell's wait time. Accepting opens the live view and sends an
 * agree command. Rejecting, timing out, another user answering, or the call ending sends a refuse
 * command where needed and closes the prompt. Device replies arrive through OnImageRecv and
 * OnMessageRecv and are passed to main-thread handlers. Global flags in SystemValue (isPushing,
 * isStartRun, ISPLAY, sqliteIsClose) are shared with the rest of the app.
 */
package com.zalroRex.g827;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.common.Constants;
import galrania.smart.itf.IIMage;
import galrania.smart.itf.IMessage;
import galrania.smart.json.Av;
import galrania.smart.json.Bell;
import galrania.smart.json.Image;
import galrania.smart.json.Info;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.DBManager;

/**
 * Implements the image and message callbacks that GogoCoreService calls once this instance is
 * registered in onCreate.
 */
public class ListeningMiniActivity extends BaseActivity implements IIMage,IMessage{
	
	
	private TextView tv_doorbell_type;
	private ImageView imageView;  
	/**
	 * Written by OnImageRecv, then read by BitMapHandler on the main thread.
	 */
	private Bitmap bmp;
	private String pushID;
	private String pushName;
	private String pushTime;
	/**
	 * Event id of the push. getData parses it as an int image id, and every SET_AV command sends
	 * it back as the event id.
	 */
	private String timestamp;
	
	
	
	private LinearLayout ll_doorbell_ok,ll_doorbell_no;
	
	private Intent intent;//页面跳转
	private MediaPlayer mediaPlayer;
	private SharedPreferences preAudio;
	private String call_audio;
	private String alarm_audio;
	private AssetManager assetManager;
	private DisplayMetrics metric;
	private TextView tv_doorbell_name;
	private int windowsHeight,windowsWight;
	
	private final int TIMETAG = 110; //时间更新
	
	private final int OTHERLIST = 111; //他人 通话
	
	private final int TIMEOUT = 112; //对方超时
	
	private final int ISOVER = 113; //DB 关闭
	
	
	
	
	private ObtainDataReceiver dataReceiver; //门铃 通知
	
	/**
	 * 1 means a call, 11 selects the record_fangchai label, and any other value is treated as an
	 * alarm. getData falls back to 1 when the extra is missing.
	 */
	private int pushIsAlerm = 0;
	private boolean isRunTime = false;
	
	/**
	 * Not used here; it is only forwarded to ListeningPlayActivity.
	 */
	private int appUiRunning = -1;
	
	
	/**
	 * Seconds since the prompt appeared. MyTimeThread increments it, and mHandler compares it on
	 * the main thread.
	 */
	private int it_time= 0;
	/**
	 * Ten seconds until the GET_BELL reply replaces it with the bell's own wait time.
	 */
	private int wait_time = 10;
	
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Both callbacks are registered before getData sends its GET_IMAGE and GET_BELL requests.
		GogoCoreService.RegisterImage(this);
		GogoCoreService.RegisterMessage(this);
		SystemValue.isPushing=true;
		getData();
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_listen_mini);
		this.setFinishOnTouchOutside(false);
		Window win = getWindow();
		// These flags let the prompt appear over the keyguard, wake the screen and keep it on
		// while ringing.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
 
		// Must follow getData, because findView reads pushName and pushIsAlerm.
		findView();
		
		dataReceiver = new ObtainDataReceiver();
		IntentFilter filter_lbm = new IntentFilter();
		filter_lbm.addAction(Constants.Action.DOORBELL_ALERM_PUSH);
		// Registered with the app's local broadcast manager and unregistered in onDestroy.
		GogoAppInfo.lbm.registerReceiver(dataReceiver, filter_lbm);
		
	}

	/**
	 * Reads the push extras, marks a push screen as running and sends the device requests.
	 */
	private void getData() {
		intent = this.getIntent();
		SystemValue.isStartRun=true;
		if(intent!=null){
			pushID = intent.getStringExtra(Constants.STR_DEVICE_ID);
			pushName = intent.getStringExtra(Constants.STR_DEVICE_NAME);
			pushTime = intent.getStringExtra("pushDate");
			pushIsAlerm = intent.getIntExtra("pushIsAlerm", 1);
			timestamp = intent.getStringExtra("timestamp");
			appUiRunning = intent.getIntExtra("appUiRunning", 1);
			
			
			// The image is requested only when both the device id and the timestamp are longer
			// than four characters. The timestamp must then be a decimal that fits in an int, or
			// parseInt throws.
			if(pushID!=null&&pushID.length()>4&&timestamp!=null&&timestamp.length()>4){
				Image image = new Image();
				image.setId(Integer.parseInt(timestamp));
				Command.transferMessage(this, pushID, Constants.CmdType.GET_IMAGE, image);
			}
			
		}
	
		// Sent outside the null check. Its reply sets wait_time in OnMessageRecv.
		Command.transferMessageGet(this, pushID, Constants.CmdType.GET_BELL);
	
	}
	
	/**
	 * 控件初始化
	 */
	 private void findView() {
		 
		 tv_doorbell_type = (TextView) findViewById(R.id.tv_doorbell_type);
		 tv_doorbell_name = (TextView) findViewById(R.id.tv_doorbell_name);
		 imageView = (ImageView)findViewById(R.id.imageView);

		 ll_doorbell_ok = (LinearLayout) findViewById(R.id.ll_doorbell_ok);
		 ll_doorbell_no = (LinearLayout) findViewById(R.id.ll_doorbell_no);
		 
		 tv_doorbell_name.setText(pushName);
		 
		 
		// The chosen tones are kept in the private "audio" preferences. The default asset names
		// apply until a tone has been stored.
		preAudio = getSharedPreferences("audio", Context.MODE_PRIVATE);
		call_audio=preAudio.getString("call_audio", "GoGo_call_3.wav");
		alarm_audio=preAudio.getString("alarm_audio", "GoGo_alarm_1.wav");

		if(pushIsAlerm == 1){
			tv_doorbell_type.setText(R.string.record_call);
		}else if(pushIsAlerm==11){
			tv_doorbell_type.setText(R.string.record_fangchai);
		}else{
			tv_doorbell_type.setText(R.string.record_alarm);
		}
		
		// ISPLAY is 0 while waiting; startListeningPlay sets it to 2 once the call is accepted.
		SystemValue.ISPLAY=0;
		
		// Accept button: pressing silences the ring, and lifting accepts. When sqliteIsClose is
		// set, either edge only closes the prompt. Returning true on ACTION_DOWN is what lets the
		// view receive the later ACTION_UP.
		ll_doorbell_ok.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 手指压下屏幕
					if(SystemValue.sqliteIsClose){
						if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
							mediaPlayer.stop();
							try {
								mediaPlayer.prepare();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						GogoCoreService.RegisterMessage(null);
						SystemValue.isStartRun=false;
						finish();
						return false;
					}
					// stop() moves the player to the Stopped state, and prepare() returns it to
					// Prepared so it stays usable until it is released.
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						try {
							mediaPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
							
					break;
					case MotionEvent.ACTION_UP:// 手指离开屏幕一霎那
						if(SystemValue.sqliteIsClose){
							GogoCoreService.RegisterMessage(null);
							finish();
							SystemValue.isStartRun=false;
							return false;
						}
						startListeningPlay();
						break;
					case MotionEvent.ACTION_CANCEL:// 触摸终止
						break;
					case MotionEvent.ACTION_MOVE:// 触摸移动
						break;
				default:
					break;
				}
				return true;
			}
		});
		
		// Reject button: pressing silences the ring. Lifting clears the run flags, stops the
		// timer, broadcasts BACK and slides the prompt out. No SET_AV command is sent on this
		// path.
		ll_doorbell_no.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 手指压下屏幕
					if(SystemValue.sqliteIsClose){
						if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
							mediaPlayer.stop();
							try {
								mediaPlayer.prepare();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						SystemValue.isStartRun=false;
		                GogoCoreService.RegisterMessage(null);
						finish();
						return false;
					}
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						try {
							mediaPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
					case MotionEvent.ACTION_UP:// 手指离开屏幕一霎那
						if(SystemValue.sqliteIsClose){
							GogoCoreService.RegisterMessage(null);
							SystemValue.isStartRun=false;
							finish();
							return false;
						}
						SystemValue.ISPLAY=0;
						SystemValue.isStartRun=false;
						isRunTime=false;
						
						Intent intent_back = new Intent(Constants.Action.BACK);
						GogoAppInfo.lbm.sendBroadcast(intent_back);
						GogoCoreService.RegisterMessage(null);
						finish();
						overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left); 
						break;
					case MotionEvent.ACTION_CANCEL:// 触摸终止
						break;
					case MotionEvent.ACTION_MOVE:// 触摸移动
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		AssetManager assetManager=getAssets();
		mediaPlayer = new MediaPlayer();
		// Type 1 plays the call tone, and every other type plays the alarm tone. Any failure, such
		// as a missing asset or a prepare error, releases and nulls the player. Later code checks
		// for null, so the prompt then stays silent.
		if(pushIsAlerm==1){
			try {
				 
				AssetFileDescriptor afd = assetManager.openFd(call_audio);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
				afd.close();
				
				mediaPlayer.setLooping(true);
				
				mediaPlayer.prepare();
				
				mediaPlayer.start();
			} catch (Exception e) {
				if(mediaPlayer!=null){
					 if(mediaPlayer.isPlaying()) mediaPlayer.stop();  
					 mediaPlayer.release(); 
					 mediaPlayer=null;
				}
			}
		}else{
			try {
				 
				AssetFileDescriptor afd = assetManager.openFd(alarm_audio);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
				afd.close();
				
				mediaPlayer.setLooping(true);
				
				mediaPlayer.prepare();
				
				mediaPlayer.start();
			} catch (Exception e) {
				if(mediaPlayer!=null){
					 if(mediaPlayer.isPlaying()) mediaPlayer.stop();  
					 mediaPlayer.release(); 
					 mediaPlayer=null;
				}
			}
		}
		
		// The countdown starts only after the ring has been set up. mHandler closes the prompt
		// when it reaches wait_time.
		isRunTime=true;
		new MyTimeThread().start();
		
		metric = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metric);  
	    windowsHeight=metric.heightPixels;
	    windowsWight=metric.widthPixels;
	    
	    
	    int TestHeight = metric.heightPixels;
	    int TestWidth = metric.widthPixels;
	    
	    // Whatever the orientation, windowsWight ends up as the shorter screen side. For example,
	    // 1920x1080 in landscape gives windowsWight = 1080.
	    if(TestHeight>TestWidth){
	    	windowsHeight=metric.heightPixels;
	    	windowsWight=metric.widthPixels;
	    }else{
	    	windowsHeight=TestWidth;
	    	windowsWight=TestHeight;
	    }
	    
	    // Screens narrower than 480 px use a fixed 200x112 image. Otherwise the height is a 16:9
	    // share of the short side, so 1080 gives 1080*9/16 = 607.
	    if (windowsWight<480) {
			android.view.ViewGroup.LayoutParams ps = imageView.getLayoutParams();
			ps.height=112;
			ps.width=200;
			imageView.setLayoutParams(ps);
		}else {
			
			android.view.ViewGroup.LayoutParams ps = imageView.getLayoutParams();
			ps.height=windowsWight*9/16;
			imageView.setLayoutParams(ps);
		}
	    
	   
			
		
	}

	
	
	/**
	 * Formats 0 to 119 seconds as mm:ss. For example, 5 gives "00:05", 65 gives "01:05" and 75
	 * gives "01:15".
	 */
	private String getTimeStr(int time){
		if(time<10){
			return "00:0"+time;
		}else if(time<60){
			return "00:"+time;
		}else if(time>=60&&time<70){
			return "01:0"+(time-60);
		}else if(time>=70){
			return "01:"+(time-60);
		}
		return "00:00";
	}
	
	/**
	 * isRunTime is checked once per second, so one more tick may be posted after it is cleared;
	 * TIMETAG ignores that tick.
	 */
	class MyTimeThread extends  Thread{
		/**
		 * Each pass sleeps for one second, then posts a TIMETAG tick to mHandler.
		 */
		public void run() {
			while(isRunTime){
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				it_time++;
				mHandler.sendEmptyMessage(TIMETAG);
		
				
			}
			super.run();
		}
	}
	
	/**
	 * The save runs on its own thread, so the database and file write stay off the main thread.
	 */
	private void takePicture(Bitmap bitmap) { 
		Thread takePhotoThread = new Thread(){
			public void run(){
				savePicToSDcard(bitmap);
			}
		};
		takePhotoThread.start();
	}

	/**
	 * synchronized makes saves started by several picture threads run one at a time. The picture
	 * is stored under pushTime.
	 */
	private synchronized void savePicToSDcard(Bitmap bitmap){
		
		DBManager.getInstance(this).savePicToSDcard(pushTime,bitmap);
	}
		
	/**
	 * Releases the ring as soon as the prompt is hidden. After that mediaPlayer is null, so the
	 * null checks in the touch handlers and onDestroy skip it.
	 */
	@Override
	protected void onStop() {
		if(mediaPlayer!=null){
			 mediaPlayer.stop();  
			 mediaPlayer.release(); 
			 mediaPlayer=null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		// Clears the global push flags so that a later push can open a new prompt.
		SystemValue.isPushing=false;
		GogoAppInfo.bStartListeningAcivity = false;
		GogoCoreService.RegisterImage(null);
		// Closed by the back key or the system, the prompt clears its message callback as well.
		GogoCoreService.UnRegisterMessage(this);
		GogoAppInfo.lbm.unregisterReceiver(dataReceiver);
		
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(mediaPlayer!=null){
			 mediaPlayer.stop();  
			 mediaPlayer.release(); 
			 mediaPlayer=null;
		}
		// The timer thread leaves its loop after its current sleep.
		isRunTime=false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		super.onDestroy();
	}
	
		
	@SuppressLint("HandlerLeak")
	private Handler BitMapHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			imageView.setImageBitmap(bmp);
			takePicture(bmp);//存储图片进行中
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			
			switch (msg.what) {
			case TIMETAG:
				if(isRunTime){
				// With wait_time 10, the tenth tick closes the prompt and sends a refuse command
				// to the device.
				if(it_time>=wait_time){
					isRunTime=false;
					SystemValue.isStartRun=false;
					
					if(pushID!=null&&pushID.length()>4){
						Av av = new Av();
						av.setStreamid(Constants.LIVESTREAM_CALL_REFUSE);
						av.setSzEventID(timestamp);
						Command.transferMessage(ListeningMiniActivity.this, pushID, Constants.CmdType.SET_AV, av);
					}
					
					GogoCoreService.RegisterMessage(null);
					finish();
					
				}
				}
				
				break;
			case OTHERLIST:
				// Another user answered. This is ignored once this prompt has already accepted
				// (ISPLAY == 2). Otherwise the prompt shows a toast, refuses, broadcasts BACK and
				// closes.
				if(SystemValue.ISPLAY!=2){
					showToastLong(R.string.listing_other);
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						try {
							mediaPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					SystemValue.ISPLAY=0;
					SystemValue.isStartRun=false;
					
					if(pushID!=null&&pushID.length()>4){
						Av av = new Av();
						av.setStreamid(Constants.LIVESTREAM_CALL_REFUSE);
						av.setSzEventID(timestamp);
						Command.transferMessage(ListeningMiniActivity.this, pushID, Constants.CmdType.SET_AV, av);
					}
					
					Intent intent_back = new Intent(Constants.Action.BACK);
					GogoAppInfo.lbm.sendBroadcast(intent_back);
					
					GogoCoreService.RegisterMessage(null);
					finish();
					overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left); 
				}
				
				break;
				
			// The device timed out the call. The prompt sends a refuse command and closes without
			// a toast.
			case TIMEOUT:
				isRunTime=false;
				SystemValue.isStartRun=false;
				
				if(pushID!=null&&pushID.length()>4){
					Av av = new Av();
					av.setStreamid(Constants.LIVESTREAM_CALL_REFUSE);
					av.setSzEventID(timestamp);
					Command.transferMessage(ListeningMiniActivity.this, pushID, Constants.CmdType.SET_AV, av);
				}

				GogoCoreService.RegisterMessage(null);
				finish();
				break;
				
			// The call has ended. The prompt closes with a toast and sends no SET_AV command.
			case ISOVER:
				isRunTime=false;
				SystemValue.isStartRun=false;
				
				GogoCoreService.RegisterMessage(null);
				finish();
				showToast(R.string.listing_over);
				break;
		
			}
		}
	};
	
	@Override
	public void OnImageRecv(String did, byte[] pBuffer, int nBufferSize,
			int nDataType, int nVideoWidth, int nVideoHeight, int nTimeStamp) {
		
		// BitmapFactory returns null if the bytes do not decode. The view update is passed to
		// BitMapHandler, which ignores the message code.
		bmp = BitmapFactory.decodeByteArray(pBuffer, 0, nBufferSize);
		BitMapHandler.sendEmptyMessage(TIMETAG);
		
	}

	@Override
	public void OnMessageRecv(String did, int type, Object obj,int result) {
		
		switch (type) {
		
		case Constants.CmdType.GET_BELL:
			Bell bell = (Bell) obj;
			// The GET_BELL reply carries a Bell whose wait value replaces the default countdown
			// length.
			wait_time = bell.getnWait();
			break;
			
		case Constants.CmdType.NOTIFY_MESSAGE:
			
			Info info = (Info) obj;
			
			// Notifications for other devices are ignored. Device ids are compared without regard
			// to case.
			if(pushID.equalsIgnoreCase(did)){
				
				MyFunction.Log("RECV NOTIFY_MESSAGE(27), info.getType() = "+info.getType());
				
				if(info.getType()==Constants.OTHRT_USER_AGREE){
					mHandler.sendEmptyMessage(OTHERLIST);
				}else if(info.getType()==Constants.CALL_WAIT_TIMEOUT){
					mHandler.sendEmptyMessage(TIMEOUT);
				}else if(info.getType()==Constants.CALL_OVER){
					mHandler.sendEmptyMessage(ISOVER);
				}
			
			}
			
			break;
		}
	}
	
	/**
	 * While this prompt is open, another push for types 1, 2 or 11 only shows a toast naming the
	 * device.
	 */
	class ObtainDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.Action.DOORBELL_ALERM_PUSH.equals(action)) {
				int pushType = intent.getIntExtra("alarmType", -1);
				String name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
				
				switch (pushType) {
				case 1:
					showToast(name + " "
							+ getString(R.string.record_call));
					break;
				case 2:
					showToast(name + " "
							+ getString(R.string.record_alarm));
					break;
				case 11:
					showToast(name + " "
							+ getString(R.string.record_fangchai));
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Sets ISPLAY to 2, so a later OTHERLIST is ignored, and stops the timer so the timeout cannot
	 * refuse the accepted call. It then forwards the push data to ListeningPlayActivity, with
	 * pushTypeInt 2 for a call and 3 otherwise, sends the agree command, detaches the message
	 * callback and closes.
	 */
	private void startListeningPlay(){
		
		SystemValue.ISPLAY=2;
		isRunTime=false;
		Intent intent = new Intent(this,ListeningPlayActivity.class);
		intent.putExtra(Constants.STR_DEVICE_ID, pushID);
		intent.putExtra(Constants.STR_DEVICE_NAME, pushName);
		intent.putExtra(Constants.STR_DEVICE_TYPE, 0);
		intent.putExtra("timestamp", timestamp);
		intent.putExtra("appUiRunning", appUiRunning);
		
		if(pushIsAlerm == 1){
			intent.putExtra("pushTypeInt", 2);
		}else{
			intent.putExtra("pushTypeInt", 3);
		}
		
		if(pushID!=null&&pushID.length()>4){
			Av av = new Av();
			av.setStreamid(Constants.LIVESTREAM_CALL_AGREE);
			av.setSzEventID(timestamp);
			Command.transferMessage(this, pushID, Constants.CmdType.SET_AV, av);
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left); 
		GogoCoreService.RegisterMessage(null);
		finish();
	}
	
}
