/*
 * Runs smart Wi-Fi provisioning of a device. It sends the SSID, password and BSSID from the intent
 * through two configuration senders, listens over UDP and keeps polling a device search, then
 * stops when a device id is reported or the countdown runs out. Each onResume starts a new round:
 * both senders, a UdpReceiver thread, a TimeThread countdown and a SearchThread loop. onPause sets
 * bDone and stops the senders. Worker results reach handler, where bDone lets only the first
 * result or timeout do the shutdown, and a found id goes to done.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.realtek.simpleconfiglib.SCLibrary;

import galrania.smart.common.Constants;
import galrania.smart.itf.ISearchDevice;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.Phone;
import galrania.smart.utils.StringUtil;
import galrania.smart.utils.UdpReceiver;

/**
 * Description 智能绑定 StatusActivity
 */
public class SmartConnectionOneActivity extends BaseActivity implements View.OnClickListener, ISearchDevice {
    private LinearLayout ll_back;
    private String ssid;//SSID
    private String pwd;//SSID 的密码
    private String bSSID;//SSID 的BSSID
    /**
     * These are the handler message codes and the countdown start. TimeThread takes one from
     * timeOut every 2 seconds, so 90 ticks give about 180 seconds before TIME_OUT is posted.
     */
    private final static int TIME_OUT = 1111;
    private final static int TIME_OUT_SECOND = 90;
    private final static int SERACH_OK = 1112;
    private NotActiveDevReceiver notActiveDevReceiver;
    private UdpReceiver udpReceiver;
    private SCLibrary SCLib = new SCLibrary();
    private Context context;
    private ImageView iv_refresh;
    private int timeOut = TIME_OUT_SECOND;
    /**
     * Stop flag shared by both worker threads and the handler. onPause and the first handled
     * result or timeout set it, and onResume clears it.
     */
    private volatile boolean bDone = false;
    /**
     * Counts the resumes; a TimeThread or SearchThread ends once a later resume has started its own.
     */
    private volatile int nRun = 0;
    private Thread tReceived;
    public static String ConnectedBSSID;//BSSID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_smart_connection_one);

        getData();

        // UdpReceiver gets the Wi-Fi manager and handler here. It only starts running later, as a
        // thread created in send.
        WifiManager mWifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Command.InitSmartConnection(null, 1, 1);

        SCLib.rtk_sc_init();
        udpReceiver = new UdpReceiver(mWifiManager, handler);

        // The receiver stays registered on the local broadcast manager until onDestroy. It lets
        // done close this screen by broadcasting the add-done action.
        notActiveDevReceiver = new NotActiveDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
        GogoAppInfo.lbm.registerReceiver(notActiveDevReceiver, intentFilter);

        GogoCoreService.RegisterSearch(this);
    }

    /**
     * Reads the network to configure from the launching intent. A missing extra stays null and is
     * passed on unchanged to send.
     */
    private void getData() {
        context = this;
        Intent intent = getIntent();
        ssid = intent.getStringExtra("ssid");
        pwd = intent.getStringExtra("pwd");
        bSSID = intent.getStringExtra("bssid");


        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        ll_back.setOnClickListener(this);
    }

    /**
     * Starts one provisioning round: both senders begin, the UDP listener gets a new thread, and
     * the countdown and search threads start. onResume raises nRun before calling this, so the two
     * new threads take the current round number when they are constructed.
     */
    private void send(final String ssid, final String pwd) {
        String adresseMAC = Phone.getAdresseMAC(this);
        // The phone's MAC address is passed to the simple-config start call along with the BSSID.
        SCLib.rtk_sc_start(ssid, pwd, bSSID, adresseMAC, 90000);
        Command.StartSmartConnection(ssid, pwd, "");

        MyFunction.Log("-->udpReceiver Startup-->");
        tReceived = new Thread(udpReceiver);
        tReceived.start();
        //启动倒计时
        new TimeThread().start();
        //Start Search
        startSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*start Animation*/
        Animation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);// 设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);// 动画结束后保持状态
        iv_refresh.startAnimation(animation);
        /*send smart connection info*/
        bDone = false;
        nRun++;
        send(ssid, pwd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting bDone makes both worker threads leave after their current sleep. Resetting
        // timeOut gives the next resume a full 90-tick countdown.
        bDone = true;
        Command.StopSmartConnection();
        SCLib.rtk_sc_stop();
        timeOut = TIME_OUT_SECOND;
    }

    /**
     * Handles a reported device id on the main thread, and ignores a null or empty id. Dashes are
     * removed first, so "AB-12-CD" is looked up as "AB12CD". A device SystemValue already knows
     * just closes the screen. A new one is announced with the default name, user and password, and
     * then the add-done broadcast reaches NotActiveDevReceiver, which calls finish.
     */
    private void done(final String did) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        String sid = did.replace("-", "");
        if (SystemValue.getDevice(sid) != null) {
            this.finish();
        } else {
            Intent in = new Intent();
            String didName = StringUtil.defaultDerName(SmartConnectionOneActivity.this);

            // Always true here, because the outer else is reached only when getDevice(sid) is null,
            // so option 1 (add) is sent.
            if (SystemValue.getDevice(sid) == null) {
                in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
                in.putExtra(Constants.DEVICE_OPTION, Constants.ADD_DEVICE);
                in.putExtra(Constants.STR_DEVICE_NAME, didName);
                in.putExtra(Constants.STR_DEVICE_ID, sid);
                in.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
                in.putExtra(Constants.STR_DEVICE_PWD, Constants.STR_DEFAULT_PWD);
                GogoAppInfo.lbm.sendBroadcast(in);
            } else {
                didName = SystemValue.getDevice(sid).getName();
                in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
                in.putExtra(Constants.DEVICE_OPTION, Constants.EDIT_DEVICE);
                in.putExtra(Constants.STR_DEVICE_NAME, didName);
                in.putExtra(Constants.STR_DEVICE_ID, sid);
                in.putExtra(Constants.STR_DEVICE_OLD_ID, sid);//修改时需要
                in.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
                in.putExtra(Constants.STR_DEVICE_PWD, Constants.STR_DEFAULT_PWD);
                GogoAppInfo.lbm.sendBroadcast(in);
            }
            Intent addDoneIntent = new Intent(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
            GogoAppInfo.lbm.sendBroadcast(addDoneIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.out_to_right,
                        R.anim.in_from_left);
                break;
        }
    }

    //倒计时，每2秒减一，到0时发送超时消息
    class TimeThread extends Thread {
        /**
         * This is set during construction in send, on the main thread, so it holds the round that
         * started this thread.
         */
        private final int nMyRun = nRun;

        @Override
        public void run() {
            // Stops at 0, when bDone is set or after a later resume. TIME_OUT is posted only when
            // the count reaches exactly 0, never after an early stop.
            while (timeOut > 0 && !bDone) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                // The check comes after the sleep, so a pause or a newer round during the 2-second
                // wait stops the thread without counting down.
                if (bDone || nMyRun != nRun) {
                    break;
                }
                timeOut--;
                //发送倒计时完毕的消息
                if (timeOut == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = TIME_OUT;
                    // arg1 carries the count, which is 0 here, so the handler's arg1 <= 0 check
                    // passes.
                    msg.arg1 = timeOut;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    //扫描未激活设备
    class SearchThread extends Thread {
        private final int nMyRun = nRun;

        @Override
        public void run() {
            int nCount = 0;
            // Each pass waits 5 seconds, then sends a stop and then a start search command, which
            // restarts the device search. The loop ends only when bDone is set or a later round
            // has begun.
            while (!bDone) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                if (bDone || nMyRun != nRun) {
                    break;
                }
                nCount++;

                MyFunction.Log("-------------------------------");
                MyFunction.Log("---------SCAN INDEX = " + nCount);
                stopSearch();
                MyFunction.Log("SEARCH_DVE_START");
                Command.searchDev(Command.SEARCH_DVE_START);

            }
            MyFunction.Log("EXIT SCAN LOOP");
        }
    }

    /**
     * Ends a round that found nothing. It sets the UDP thread flag, stops both senders, resets the
     * countdown and replaces this screen with SmartConnectionFailActivity.
     */
    private void timeOut() {
        udpReceiver.IsThreadDisable = true;
        Command.StopSmartConnection();
        SCLib.rtk_sc_stop();
        timeOut = TIME_OUT_SECOND;
        Intent intent = new Intent(this, SmartConnectionFailActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The activity is created on the main thread, so this handler uses the main looper and every
     * worker message is handled there. Each case checks bDone first, so only the first success or
     * timeout stops the search and the UDP receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //倒计时完毕
                case TIME_OUT:
                    if (msg.arg1 <= 0) {
                        MyFunction.Log("TIMEOUT");
                        if (bDone) {
                            MyFunction.Log("ALL RECV THREAD ALREADY CLOSED!");
                        } else {
                            MyFunction.Log("CLOSE ALL RECV THREAD");
                            bDone = true;
                            stopSearch();
                            udpReceiver.stop();
                        }
                        // timeOut runs even when bDone was already set, so a countdown that
                        // reaches zero always ends on the fail screen.
                        timeOut();
                    }
                    break;
                case 111:
                    MyFunction.Log("BROADCAST RECVED");
                    if (bDone) {
                        MyFunction.Log("ALL RECV THREAD ALREADY CLOSED!");
                    } else {
                        MyFunction.Log("CLOSE ALL RECV THREAD");
                        bDone = true;
                        stopSearch();
                        udpReceiver.stop();
                        String did = (String) msg.obj;
                        done(did);
                    }
                    break;
                case SERACH_OK:
                    MyFunction.Log("SERACH_OK");
                    if (bDone) {
                        MyFunction.Log("ALL RECV THREAD ALREADY CLOSED!");
                    } else {
                        MyFunction.Log("CLOSE ALL RECV THREAD");
                        bDone = true;
                        stopSearch();
                        udpReceiver.stop();
                        done((String) msg.obj);
                    }
                    break;
            }
        }
    };

    class NotActiveDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        MyFunction.Log("--------->onDestroy-------->");
        super.onDestroy();
        // Shuts down the simple-config library, the local receiver, the device search and the UDP
        // receiver, whatever state the round ended in.
        SCLib.rtk_sc_exit();
        if (notActiveDevReceiver != null) {
            GogoAppInfo.lbm.unregisterReceiver(notActiveDevReceiver);
        }
        // 如果搜索线程未结束，则结束
        stopSearch();
        udpReceiver.stop();

    }

    private void startSearch() {
        new SearchThread().start();
    }

    private void stopSearch() {
        MyFunction.Log("SEARCH_DVE_STOP");
        Command.searchDev(Command.SEARCH_DVE_STOP);
    }

    @Override
    public void OnSerachRecv(String did, int dev_status, String dev_ip) {

        // Ids that are null or shorter than 8 characters are dropped before any logging.
        if (did == null || did.length() < 8) {
            return;
        }
        if (dev_status != Constants.DEV_ACTIVED) {
            MyFunction.Log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            MyFunction.Log("dev_status = " + dev_status + ",IP = " + dev_ip + ", ID = " + did);
        }

        // Only the DEV_WIFI_STRING status counts as success. The id is posted as SERACH_OK, so
        // done runs through handler on the main thread and not on the caller's thread.
        if (Constants.DEV_WIFI_STRING == dev_status) {
            MyFunction.Log("OK, sendMessage");
            stopSearch();
            Message msg = handler.obtainMessage();
            msg.what = SERACH_OK;
            msg.obj = did;
            handler.sendMessage(msg);
        }
    }

}
