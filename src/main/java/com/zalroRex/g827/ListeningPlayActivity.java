/*
 * Plays a live stream from one device, picked by the device id, and lets the user talk, record,
 * take a snapshot, switch quality and unlock while it plays. onCreate reads the launching intent
 * and forces the window on over the lock screen. It then builds the views and hands the
 * SurfaceView, mHandler and the push details to a GodevVideoManager, registering this activity and
 * the Monitor view as AV listeners. Manager callbacks are turned into messages on mHandler, which
 * shows frames, stores lock settings and the video mode, and ends the session. User actions send
 * SET_AV, TAKE_PIC or GET_IMAGE commands through Command.transferMessage, keyed by did and the
 * session timestamp.
 */
package com.zalroRex.g827;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevio.util.IAVListener;
import com.syrevio.util.Monitor;

import galrania.smart.adapter.ListeningFragementAdapter;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.json.Av;
import galrania.smart.json.Image;
import galrania.smart.json.Lock;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.BitmapUtils;
import galrania.smart.utils.CompatUtils;
import galrania.smart.utils.GodevVideoManager;
import galrania.smart.utils.StringUtil;
import galrania.smart.utils.buffer.MyRender;
import galrania.smart.views.PwdInputView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Wakelock") 
public class ListeningPlayActivity extends FragmentActivity implements View.OnTouchListener ,View.OnClickListener,GodevVideoManager.VideoDataInterface,IAVListener{
	/**
	 * scrrenOrientation holds the orientation this activity last asked for. onCreate first reads
	 * it from the configuration, then onClick and onKeyDown set it as soon as they request a
	 * rotation, so it can lead the real configuration.
	 */
	private int scrrenW, scrrenH, scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
	private RelativeLayout rl_title;
	private TextView tv_title;

	private SurfaceView sfv;
	private Monitor myGlSurfaceView;
	private ImageView videoview;
	private MyRender myRender;
	private View progressView;
	private FrameLayout fl_video, fl_full_control;
	private ViewPager vp_control_container;
	private LinearLayout ll_back, ll_half_screen, ll_unlcok, ll_photo, ll_full_hd, ll_sound, ll_video,ll_half_control;
	private ImageView iv_voice, iv_half_hd, iv_full_hd, iv_full_screen, iv_video, iv_lan_network;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fragmentManager;
	private OneFragment oneFragment;
	private TwoFragment twoFragment;
	/**
	 * fullControlIsShow tracks the landscape overlay that the video tap toggles. bTimerStarted
	 * keeps timer() to one counting thread. isOneShow makes the first still frame hide the GL view
	 * exactly once.
	 */
	private boolean fullControlIsShow = true, bVideoRecording = false, bTimerStarted = false, isOneShow = true,
			bInitH264Dec = true;

	private SharedPreferences sp_BellType;

	private Av av = new Av();
	private AlertDialog dialog;
	private ObtainDataReceiver dataReceiver;
	
	
	private String name;
	private String did;
	private String pushTime;
	private int vTime;
	private String lockPwd;
	/**
	 * Starts at 1, so unLock asks for a password until a GET_LOCK reply sets it to 0.
	 */
	private int bpwd = 1;
	private PwdInputView piv_pwd_input;
	/**
	 * Created when the activity is built, so it runs on that thread. Callback codes from
	 * updateAVInfo, frame notices from callBackVideoData and messages the video manager posts all
	 * meet here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Ends the session. Before the background work it saves the last shown bitmap for did
			// through bitmapUtils and broadcasts "back" unless pushTypeInt is 3 or 4. Shader and
			// talk teardown runs off the UI thread, and finish() runs only after it completes.
			case 0:
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						bitmapUtils.returnLastBmp2Home(did, mBmp);
						if (pushTypeInt != 3 && pushTypeInt != 4) {
							Intent intent = new Intent("back");
							GogoAppInfo.lbm.sendBroadcast(intent);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						if (myRender != null) {
							myRender.destroyShaders();
						}
						videoManager.stopTalk();//停止对讲
						videoManager.releaseTalk();
						try {
							// Adds a 100 ms pause after talk release before onPostExecute finishes
							// the activity.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						finish();
						ListeningPlayActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
					};
				}.execute();

				break;

			// Same teardown as case 0, preceded by the listing_other toast.
			case 3:// 监听中
				showToast(R.string.listing_other);
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						bitmapUtils.returnLastBmp2Home(did, mBmp);
						if (pushTypeInt != 3 && pushTypeInt != 4) {
							Intent intent = new Intent("back");
							GogoAppInfo.lbm.sendBroadcast(intent);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						if (myRender != null) {
							myRender.destroyShaders();
						}
						
						videoManager.stopTalk();//停止对讲
						videoManager.releaseTalk();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						finish();
						ListeningPlayActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
					};
				}.execute();
				break;
			case 8:
				// msg.obj is the strInfo passed to updateAVInfo. The session ends only when it
				// equals this session's timestamp, so notices about other events are ignored.
				String timestamp1 = (String) msg.obj;
				if (timestamp.equals(timestamp1)) {
					showToast(R.string.listing_over);
					finish();
					ListeningPlayActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				}
				break;
				
			case Constants.CmdType.GET_LOCK:
				// A Lock in msg.obj supplies the password and the bPassword flag that unLock
				// checks. A null obj is only logged, and the earlier values are kept.
				if (msg.obj != null) {
					Lock lock = (Lock) msg.obj;
					lockPwd = lock.getSzPassword();
					bpwd = lock.getbPassword();
				}else {
					MyFunction.Log("Recv Message GET_LOCK, BUT obj = NULL");
				}
				break;
				
			// Posted by callBackVideoData. The buffer is decoded as an ordinary image, and if
			// decoding yields null nothing is shown.
			case 19:
				if (isOneShow) {
					myGlSurfaceView.setVisibility(View.GONE);
					isOneShow = false;
				}
				mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
				if (mBmp != null) {
					// Scaled to screen width at 4:3, for example 1080 wide gives 1080 x 810 (1080
					// * 3 / 4).
					mBmp = Bitmap.createScaledBitmap(mBmp, scrrenW, (scrrenW * 3 / 4), true);
					videoview.setVisibility(View.VISIBLE);
					videoview.setImageBitmap(mBmp);
				}
				break;
			// Mode replies only refresh the HD icons and the stored mode; no command is sent back.
			case Constants.VideoMode.VGA:
				updateVideoMode(Constants.VideoMode.VGA);
				
				break;
			case Constants.VideoMode.P720:
				updateVideoMode(Constants.VideoMode.P720);
				break;
				
			default:
				break;
			}
		}
	};
	
	private TextView tv_video_time;
	private ImageView iv_video_img;
	private PopupWindow popupVtime;
	/**
	 * Stays 0 until getData runs; getData itself falls back to 4 when the extra is absent.
	 */
	private int pushTypeInt = 0;//推送类型
	private String timestamp = "0";
	
	private GodevVideoManager videoManager;
	
 	private BitmapUtils			bitmapUtils;
 	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Raised for the whole life of this screen and lowered again in onDestroy.
		SystemValue.isPushing = true;
		
		
		// Must run before findView and before the manager is built, because both read name, did,
		// pushTypeInt, timestamp and pushTime.
		getData();

		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//锁屏，显示播放界面
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		GogoAppInfo.bStartListeningAcivity=false;
		
		setContentView(R.layout.activity_listening_play);
		scrrenOrientation = getResources().getConfiguration().orientation;
		sp_BellType = getSharedPreferences("BellType", Context.MODE_PRIVATE);
		
		findView();
		
		// Static registration, so callBackVideoData on this instance receives the frames.
		GodevVideoManager.setVideoInterface(this);
		
		videoManager = new GodevVideoManager(ListeningPlayActivity.this, mHandler, name, did, pushTypeInt, timestamp, pushTime, sfv);
		videoManager.regAVListener(this);//注册音频监控
		videoManager.regAVListener(myGlSurfaceView);//注册视频回调
		
		bitmapUtils	= new BitmapUtils(this);
		
		// Always lays out the portrait strip at start, whatever orientation was read above.
		halfScreen();
		dataReceiver = new ObtainDataReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constants.Action.DOORBELL_ALERM_PUSH);
		filter1.addAction(Constants.Action.H264DECODE_SUCCESS);
		// Registered on the app's local broadcast manager and unregistered in onDestroy.
		GogoAppInfo.lbm.registerReceiver(dataReceiver, filter1);
	}

	public boolean getVideoRecording() {
		return bVideoRecording;
	}
	
	/**
	 * 初始化各个按钮显示状态
	 */
	private void InitButtonState(){
		// Brings the record icon in line with bVideoRecording after the layout switches.
		if(bVideoRecording){
			iv_video.setImageResource(R.drawable.luxiang_sel);
		} else {
			iv_video.setImageResource(R.drawable.lanvideo);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the fields that getData sets are refreshed; the views and the video manager built
		// in onCreate stay as they are.
		setIntent(intent);
		getData();
	}
	
	private void getData(){
		Intent in=getIntent();
		if(in!=null){
			name=in.getStringExtra(Constants.STR_DEVICE_NAME);
			did = in.getStringExtra(Constants.STR_DEVICE_ID);
			pushTypeInt=in.getIntExtra("pushTypeInt",4);//推送类型
			timestamp = in.getStringExtra("timestamp");
			// A missing or empty timestamp becomes a random three-digit id: Math.random() * 900
			// truncates to 0..899, and adding 100 gives 100..999.
			if (timestamp == null || timestamp.length() < 1) {
				int i = (int) (Math.random() * 900) + 100;
				timestamp = "" + i;
			}
			pushTime =in.getStringExtra("pushDate");
			// When pushDate is present the timestamp is parsed as an int for the image request, so
			// a non-numeric timestamp throws here.
			if(!TextUtils.isEmpty(pushTime)){
				Image image = new Image();
				image.setId(Integer.parseInt(timestamp));
				Command.transferMessage(this,did,Constants.CmdType.GET_IMAGE,image);
			}
		}
	}
	private void findView() {

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		sfv = (SurfaceView) findViewById(R.id.sfv);
		videoview = (ImageView) findViewById(R.id.videoview);
		myGlSurfaceView = (Monitor) findViewById(R.id.myhsurfaceview);
		progressView = findViewById(R.id.progressLayout);
		
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		vp_control_container = (ViewPager) findViewById(R.id.vp_control_container);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_half_hd = (ImageView) findViewById(R.id.iv_half_hd);
		iv_full_hd = (ImageView) findViewById(R.id.iv_full_hd);
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
		ll_half_control = (LinearLayout) findViewById(R.id.ll_half_control);
		fl_full_control = (FrameLayout) findViewById(R.id.fl_full_control);
		iv_lan_network = (ImageView) findViewById(R.id.iv_lan_network);

		ll_half_screen = (LinearLayout) findViewById(R.id.ll_half_screen);
		ll_unlcok = (LinearLayout) findViewById(R.id.ll_unlcok);
		ll_sound = (LinearLayout) findViewById(R.id.ll_sound);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_full_hd = (LinearLayout) findViewById(R.id.ll_full_hd);
		iv_video = (ImageView) findViewById(R.id.iv_video);

		// Only OneFragment goes into the pager; its InitButtonState is called again after each
		// orientation toggle.
		oneFragment = new OneFragment();
		fragments.add(oneFragment);

		fragmentManager = getSupportFragmentManager();
		ListeningFragementAdapter adapter = new ListeningFragementAdapter(fragmentManager, fragments);
		vp_control_container.setAdapter(adapter);
		tv_title.setText(name);
		ll_back.setOnClickListener(this);
		myGlSurfaceView.setOnClickListener(this);
		iv_full_screen.setOnClickListener(this);
		ll_half_screen.setOnClickListener(this);
		ll_unlcok.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		// Both HD buttons route through NoDoubleClickListener into HDChange.
		iv_half_hd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				HDChange();
			}
		});
		iv_full_hd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				HDChange();
			}
		});
		// Talk and record use touch rather than click, so onTouch can see press and release
		// separately.
		ll_video.setOnTouchListener(this);
		ll_sound.setOnTouchListener(this);
		initVideoTimePop();//初始化录制时间
	}

	/**
	 * 更新清晰度
	 * @param mode
	 */
	private int videMode;
	/**
	 * Stores the mode so HDChange toggles from the latest value. A mode other than P720 or VGA is
	 * stored but leaves the icons as they are.
	 */
	private void updateVideoMode(int mode) {
		videMode = mode;
		if (mode == Constants.VideoMode.P720) {
			iv_half_hd.setImageResource(R.drawable.half_hd_sel);
			iv_full_hd.setImageResource(R.drawable.lanhd_sel);
		}else if (mode == Constants.VideoMode.VGA) {
			iv_half_hd.setImageResource(R.drawable.half_hd);
			iv_full_hd.setImageResource(R.drawable.lanhd);
		}
	}

	/**
	 * 竖屏，半屏
	 */
	private void halfScreen() {
		DisplayMetrics metric1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric1);
		scrrenW = metric1.widthPixels; // 屏幕宽度（像素）
		scrrenH = metric1.heightPixels; // 屏幕高度（像素）

		// 16:9 strip at full width: 1080 pixels wide gives 1080 x 607 (1080 * 9 / 16, truncated).
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrrenW, scrrenW * 9 / 16);
		lp.gravity = Gravity.TOP;
		lp.topMargin = CompatUtils.dp2px(this, 2);
		// The GL view is resized only when the last frame type from callBackVideoData was 0 or 1.
		if (videoType==0 || videoType==1) {
			myGlSurfaceView.setLayoutParams(lp);
		}
		rl_title.setVisibility(View.VISIBLE);
		ll_half_control.setVisibility(View.VISIBLE);
		iv_lan_network.setVisibility(View.GONE);
		fl_full_control.setVisibility(View.GONE);
	}

	/**
	 * 横屏，全屏
	 */
	private void fullScreen() {
		DisplayMetrics metric1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric1);
		scrrenW = metric1.widthPixels; // 屏幕宽度（像素）
		scrrenH = metric1.heightPixels; // 屏幕高度（像素）
		// Fills the height at 16:9 and centres horizontally: a height of 1080 gives 1920 x 1080.
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(scrrenH * 16 / 9, scrrenH);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		if (videoType==0 || videoType==1) {
			myGlSurfaceView.setLayoutParams(lp1);
		}
		rl_title.setVisibility(View.GONE);
		ll_half_control.setVisibility(View.GONE);
		fl_full_control.setVisibility(View.VISIBLE);
		// The device is looked up by did; network 0 shows the lanline icon and any other value
		// shows lanwifi.
		Device dev = SystemValue.getDevice(did);
		if (dev.getNetwork() == 0) {
			iv_lan_network.setImageResource(R.drawable.lanline);
		} else {
			iv_lan_network.setImageResource(R.drawable.lanwifi);
		}
		iv_lan_network.setVisibility(View.VISIBLE);
	}

	private void initVideoTimePop(){
		View view = LayoutInflater.from(this).inflate(R.layout.popup_video_time, null);
		tv_video_time = (TextView)view.findViewById(R.id.tv_video_time);
		iv_video_img = (ImageView) view.findViewById(R.id.iv_video_img);
		
		popupVtime = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Neither focusable nor touchable, so the recording-time popup never takes input from the
		// screen underneath.
		popupVtime.setFocusable(false);
		popupVtime.setTouchable(false);
	}

	/**
	 * Toast提示
	 * 
	 * @param rid
	 *            显示的字符串资源ID
	 */
	public void showToast(int rid) {
		Toast.makeText(this, getResources().getString(rid), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 计时器，开始录像后设置的计时
	 */
	private void timer() {
		// The record dot blinks by fading 1 to 0 over 500 ms, then reversing, forever. It restarts
		// on every call, even when the counting thread already runs.
		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setDuration(500);// 时间
		animation1.setRepeatMode(Animation.REVERSE);
		animation1.setRepeatCount(Animation.INFINITE);// 设置重复执行的次数
		LinearInterpolator lir = new LinearInterpolator();
		animation1.setInterpolator(lir);
		iv_video_img.startAnimation(animation1);
		if (bTimerStarted) {
			return;
		}
		bTimerStarted = true;
		// Ticks once a second while bVideoRecording stays true. It adds one to vTime each tick and
		// posts the formatted time to the UI thread. On exit it clears bTimerStarted so the next
		// recording can start a fresh thread.
		new Thread(){
			public void run() {
				while (bVideoRecording) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
					vTime = vTime + 1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_video_time.setText(StringUtil.getInstance().getTimeStr(vTime));
						}
					});
				}
				bTimerStarted = false;
			};
		}.start();
	}

	/**
	 * 拍照，判断是否有SD卡
	 */
	public void takePic() {
		// Only checks that external storage is mounted, then asks the device to take the picture
		// with no payload; the success toast appears before any reply.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 存在SD卡
			showToast(R.string.play_takepic_ok);
			Command.transferMessage(this,did,Constants.CmdType.TAKE_PIC,null);
		} else {
			showToast(R.string.play_pic_show_sd);
		}
	}

	public void unLock() {
		// With bpwd 0 the unlock stream id goes out at once, tagged with the session timestamp.
		// Otherwise an empty lockPwd means nothing happens at all.
		if (bpwd == 0) {// 不需要密码
			av.setStreamid(Constants.LIVESTREAM_UNLOCK_1);
			av.setSzEventID(timestamp);
			Command.transferMessage(this,did,Constants.CmdType.SET_AV,av);
			showToast(R.string.play_unlocked);
		}else if (!TextUtils.isEmpty(lockPwd)) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_pwd_input, null);
			piv_pwd_input = (PwdInputView) view.findViewById(R.id.piv_pwd_input);
			// PwdInputView compares the typed digits with lockPwd. Only onEqual sends the unlock
			// command and closes the dialog; a mismatch just shows a toast.
			piv_pwd_input.setComparePassword(lockPwd, new PwdInputView.onPasswordListener() {
				@Override
				public void onDifference() {
					showToast(R.string.play_pwd_error);
				}
				@Override
				public void onEqual(String psd) {
					av.setStreamid(Constants.LIVESTREAM_UNLOCK_1);
					av.setSzEventID(timestamp);
					Command.transferMessage(ListeningPlayActivity.this,did,Constants.CmdType.SET_AV,av);
					showToast(R.string.play_unlocked);
					dialog.dismiss();
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.create();
			dialog.show();
			// setContentView after show replaces the dialog's whole layout with the password view.
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true); 
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialog_normal);
			// Clearing FLAG_ALT_FOCUSABLE_IM and forcing the soft input visible lets the keyboard
			// appear for the password field in this dialog.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private void ShowPopupTimer(){
		if(popupVtime!=null){
			// When recording has stopped the popup closes and vTime resets to 0, so the next
			// recording counts from zero.
			if(!bVideoRecording){
				if(popupVtime.isShowing()){
					popupVtime.dismiss();
					vTime = 0;//计时器归0
				}
			}else {
				// While recording the popup is closed and shown again, so after a rotation it sits
				// at the top right with a 30 dp offset in landscape or 80 dp in portrait.
				if(popupVtime.isShowing())
					popupVtime.dismiss();
				
				Rect frame = new Rect();
		        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        if(scrrenOrientation == Configuration.ORIENTATION_LANDSCAPE){
		        	popupVtime.showAtLocation(sfv, Gravity.TOP | Gravity.RIGHT, 0, CompatUtils.dp2px(ListeningPlayActivity.this, 30));
		        }else {
		        	popupVtime.showAtLocation(sfv, Gravity.TOP | Gravity.RIGHT, 0, CompatUtils.dp2px(ListeningPlayActivity.this, 80));
		        }
		        
				timer();
			}
		}
	}
	
	/**
	 * 录像
	 */
	public boolean takeVideo() {
		// startTakeVideo is called for both start and stop, then the local flag flips. The return
		// value is the new state: true means recording now runs.
		videoManager.startTakeVideo();
		bVideoRecording = !bVideoRecording;
		ShowPopupTimer();
		return bVideoRecording;
	}
	/**
	 * 对讲
	 */
	public void startTalk() {
		// Stops local playback and tells the device to stop its audio stream before talk starts.
		videoManager.stopAudio();
		av.setStreamid(Constants.LIVESTREAM_AUDIO_STOP);
		av.setSzEventID(timestamp);
		av.setnVideoSize(1);
		Command.transferMessage(this,did,Constants.CmdType.SET_AV,av);
		videoManager.startTalk();
	}
	public void stopTalk() {
		videoManager.stopTalk();//停止对讲
		// After talk stops, waits 500 ms off the UI thread, then restarts local audio and asks the
		// device to resume its audio stream.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				
			}
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				return null;
			}

			protected void onPostExecute(Void result) {
				
				videoManager.startAudio();
				av.setStreamid(Constants.LIVESTREAM_AUDIO_START);
				av.setSzEventID(timestamp);
				av.setnVideoSize(1);
				Command.transferMessage(ListeningPlayActivity.this,did,Constants.CmdType.SET_AV,av);
			};
		}.execute();
	}
	@Override
	protected void onResume() {
		// Applied again on every resume, so the screen wakes and shows over the keyguard each time
		// the activity returns.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// A running recording is stopped through the same toggle the button uses.
		if (bVideoRecording) {
			takeVideo();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Leaving the screen ends the session. It runs the same "back" broadcast rule and talk
		// release as case 0 of mHandler, then finishes.
		new AsyncTask<Void, Void, Void>() {
		@Override
		protected void onPreExecute() {
			if (pushTypeInt != 3 && pushTypeInt != 4) {
				Intent intent = new Intent("back");
				GogoAppInfo.lbm.sendBroadcast(intent);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			videoManager.stopTalk();//停止对讲
			videoManager.releaseTalk();
			return null;
		}

		protected void onPostExecute(Void result) {
			finish();
			ListeningPlayActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		};
	}.execute();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// Both listeners are removed and isPushing is lowered before the manager is closed.
		videoManager.unregAVListener(this);//反注册音频监控
		videoManager.unregAVListener(myGlSurfaceView);//反注册视频回调
		SystemValue.isPushing = false;
		GogoAppInfo.lbm.unregisterReceiver(dataReceiver);
		if(videoManager!=null)
			videoManager.close();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.myhsurfaceview:
		// Only in landscape does a tap fade the full-screen controls in or out over 300 ms.
		// fillAfter keeps the final alpha, and visibility is set to match.
		case R.id.videoview:// 只有在全屏模式下，才可以隐藏按钮
			if (scrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (fullControlIsShow) {
					fullControlIsShow = false;
					AlphaAnimation animation = new AlphaAnimation(1, 0);
					animation.setDuration(300);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					fl_full_control.startAnimation(animation);
					fl_full_control.setVisibility(View.GONE);
				} else {
					fullControlIsShow = true;
					AlphaAnimation animation = new AlphaAnimation(0, 1);
					animation.setDuration(300);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					fl_full_control.startAnimation(animation);
					fl_full_control.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.ll_half_screen:
		case R.id.iv_full_screen:
			// Flips between portrait and landscape. It sets or clears FLAG_FULLSCREEN and
			// FLAG_LAYOUT_NO_LIMITS to match, and updates scrrenOrientation right away.
			WindowManager.LayoutParams attrs1 = getWindow().getAttributes();
			if (scrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				attrs1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs1);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				attrs1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs1);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				scrrenOrientation = Configuration.ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			// Repositions the recording popup and refreshes both activity and fragment button
			// states for the new orientation.
			ShowPopupTimer();
			InitButtonState();
			oneFragment.InitButtonState();
			break;
		case R.id.ll_unlcok:
			unLock();
			break;
		case R.id.ll_photo:
			takePic();
			break;
		default:
			break;
		}
	}
	
	private void HDChange(){
		// Toggles between the two modes: any value other than P720, including the initial 0
		// default of videMode, becomes P720.
		if (videMode == Constants.VideoMode.P720) {
			videMode = Constants.VideoMode.VGA;
		} else {
			videMode = Constants.VideoMode.P720;
		}
		
		updateVideoMode(videMode);
		// Requests a fresh I-frame before the device is told to change stream.
		GodevVideoManager.ForceRecvIFrame();
		
		// The new mode value itself is sent as the stream id.
		av.setStreamid(videMode);
		av.setSzEventID(timestamp);
		Command.transferMessage(ListeningPlayActivity.this,did,Constants.CmdType.SET_AV,av);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (view.getId()) {
			// Holding the talk button keeps talk open; ACTION_UP or ACTION_CANCEL ends it.
			case R.id.ll_sound:
				startTalk();
				break;
			// Each press toggles recording and swaps the icon to match the returned state.
			case R.id.ll_video:
				boolean bRecording = takeVideo();
				if(bRecording){
					iv_video.setImageResource(R.drawable.luxiang_sel);
				}else{
					iv_video.setImageResource(R.drawable.lanvideo);
				}
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			switch (view.getId()) {
			case R.id.ll_sound:
				stopTalk();
				break;
			}
			break;
		}
		// Always consumes the event, so the same view keeps receiving the later UP or CANCEL.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sets the manager's isFrist flag before the layout for the new orientation is applied.
		videoManager.isFrist = true;
		// 检测屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreen();
		} else {
			halfScreen();
		}
	}
	
	/**
	 * 视频回调
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0,videoWidth = 0,videoHeight = 0,videoType = 0;
	@Override
	public void callBackVideoData(String cid, int nDataType, byte[] videobuf, int len, int width, int height,int frametype) {
		// Frames for other devices are dropped by matching the end of cid against did. The buffer
		// reference is kept, not copied, and case 19 decodes it later.
		if(cid.endsWith(did)){
			videodata = videobuf;
			videoWidth = width;
			videoHeight = height;
			videoDataLen = len;
			mHandler.sendEmptyMessage(19);
			// The frame type decides, in halfScreen and fullScreen, whether the GL view is
			// resized.
			videoType = frametype;
		}
	}
	@Override
	public void updateVFrame(Bitmap bmp) {
		
	}
	@Override
	public void updateAVInfo(int codeInfo, int errCode, String strInfo) {
		// codeInfo becomes msg.what, so these codes reach the same switch as cases 0, 3 and 8
		// above. errCode rides in arg1, and strInfo, when present, in obj.
		Message msg = mHandler.obtainMessage();
		msg.what = codeInfo;
		msg.arg1 = errCode;
		if (strInfo != null) {
			msg.obj = strInfo;
		}
		mHandler.sendMessage(msg);
	};
	private Bitmap mBmp;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WindowManager.LayoutParams attrs1 = getWindow().getAttributes();
			// In landscape, Back only returns to portrait and reports the key as not handled. In
			// portrait the default handling runs.
			if (scrrenOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				attrs1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs1);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	};
	
	class ObtainDataReceiver extends BroadcastReceiver{ 

		@Override 
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction();
				if(Constants.Action.DOORBELL_ALERM_PUSH.equals(action)){
					
				}else if(Constants.Action.H264DECODE_SUCCESS.equals(action)){
					progressView.setVisibility(View.GONE);
				}
		} 
	} 
}
