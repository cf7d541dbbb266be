/*
 * Runs the device list screen: it shows SystemValue.devList through a DeviceListAdapter, turns
 * user actions (pull-to-refresh, taps, the add dialog, menu and back keys) into local broadcasts
 * for the service through sendMsgToService, and redraws the list when the service broadcasts
 * changes back. A pending push message taken from GogoAppInfo in onCreate is kept in pm. When its
 * device reports online, judgePush queries the device state, and the ACTION_GET_STATE broadcast
 * then reaches showPush, which may open live playback. pm is dropped on failure statuses, after
 * showPush, or by the CLEAR_PUSH message ten seconds after creation, so a push is acted on at most
 * once.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import galrania.smart.adapter.DeviceListAdapter;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.json.Av;
import galrania.smart.json.GetState;
import galrania.smart.json.PushMessage;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.StringUtil;
import galrania.smart.views.OnRefreshListener;
import galrania.smart.views.PullToRefreshLayout;

/**
 * The activity is its own listener for the two add views, for taps on list rows and for the
 * pull-to-refresh layout, all wired in findView.
 */
public class IpcamClientActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener ,OnRefreshListener{

    protected final int REFRESH_EDITADAPTER = 1;
    /**
     * Message code for the handler that only redraws the adapter; the background thread in
     * onCreate and both status receivers post it.
     */
    private final int REFRESH_LISTADAPTER = 0;

    private final int INIT_UI = 2;

    private final int EDIT_REFRESH_UI = 4;
    private final int ADD_REFRESH_UI = 5;
    private final int DEL_REFRESH_UI = 6;

    /**
     * Compared with the value returned by GogoCoreService.checkDevDataModelStatus() to decide
     * whether the service still needs APP_UI_START.
     */
    private final int DEV_LIST_INIT_SUCCESE = 1;
    private ImageView iv_add_dev;
    private LinearLayout ll_add_dev,ll_show_add;
    private RotateAnimation loadingAnimation;
    private PullToRefreshLayout refreshLayout;
    private BroadcastReceiver1 networkBroadcast;
    private CameraInfoReceiver receiver = null;
    private ListView lv_dev_list = null;
    private AlertDialog dialog;
    /**
     * Static and replaced on every onCreate; the handler, the receivers and the click paths all
     * reach the list through this field.
     */
    public static DeviceListAdapter listAdapter = null;
    /**
     * Pending push message; non-null only until it is acted on, rejected by a failure status, or
     * cleared by CLEAR_PUSH.
     */
    private PushMessage pm;
    private ObtainDataReceiver obtainDataReceiver;
    /**
     * Handler code that drops pm; posted with a delay from onCreate.
     */
    private static final int CLEAR_PUSH = 342;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ipcam_layout);
        findView();

        // The push is moved out of GogoAppInfo so a later instance of this screen does not act on
        // it again; after 10*1000 = 10000 ms the handler clears it even if the device never came
        // online.
        pm = GogoAppInfo.getPm();
        GogoAppInfo.setPm(null);
        handler.sendEmptyMessageDelayed(CLEAR_PUSH, 10*1000);

        //设备列表点击显示视频监控画面
        listAdapter = new DeviceListAdapter(IpcamClientActivity.this,this,SystemValue.devList);
        lv_dev_list.setAdapter(listAdapter);

        obtainDataReceiver = new ObtainDataReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Constants.Action.DEVICE_STATUS_CHANGE);
        filter1.addAction(Constants.Action.DEVICE_CONN_MODE);
        filter1.addAction(Constants.Action.DEVICE_SNAPSHOT_CHANGE);
        filter1.addAction(Constants.Action.CMD_SESSION_REPS);
        filter1.addAction(Constants.Action.DEVICE_ADD_REFRESH_UI);
        filter1.addAction(Constants.Action.REFRESH_UI);
        filter1.addAction(Constants.Action.DEVICE_DEL_REFRESH_UI);
        filter1.addAction(Constants.Action.ACTION_GET_STATE);
        // Registered on the shared local broadcast manager, so only broadcasts sent through
        // GogoAppInfo.lbm with one of these eight actions arrive here.
        GogoAppInfo.lbm.registerReceiver(obtainDataReceiver, filter1);

        //监听网络变化
        networkBroadcast = new BroadcastReceiver1();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Any matching broadcast requests a full device refresh, unless SystemValue.WifiSetting is
        // nonzero at that moment.
        GogoAppInfo.lbm.registerReceiver(networkBroadcast, filter);

        // When the service reports the device list is ready (1), the adapter only needs a redraw.
        // Otherwise the service is first asked to start the UI data, then the list is redrawn
        // after the 5000 ms wait, which runs off the main thread.
        if (GogoCoreService.checkDevDataModelStatus() == DEV_LIST_INIT_SUCCESE){
            listAdapter.notifyDataSetChanged();
        }else{
            new Thread(new Runnable(){
                @Override
                public void run(){
                    sendMsgToService(Constants.Action.APP_UI_START, null ,null ,null , null, null, 0);
                    try{
                        Thread.sleep(5000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(REFRESH_LISTADAPTER);
                }
            }).start();
        }

        // Device ids have their dashes stripped so they match the form used by SystemValue
        // lookups, e.g. "AB-12-CD" becomes "AB12CD". A known online device starts the state query
        // at once; a device that is not in the list leads to a DEL_ADD_MODIFY_DEVICE broadcast and
        // a full refresh.
        if(pm != null) {
            String did = pm.getDeviceId().replace("-","");
            Device dev = SystemValue.getDevice(did);
            if (dev != null){
                if (dev.getStatus() == Constants.PPPP_STATUS_ON_LINE){
                    judgePush(Constants.PPPP_STATUS_ON_LINE, did);
                }
            } else {
                Device bean = SystemValue.getDelDevice(did);
                Intent intent = new Intent();

                // When the id is in neither the device list nor the deleted list, the broadcast
                // carries "delete" for name, user and password, a delete tag of 1 and the
                // ADD_DEVICE type.
                if(bean == null){
                    //从手机端删除设备
                    intent.setAction(Constants.Action.DEL_ADD_MODIFY_DEVICE);
                    intent.putExtra(Constants.STR_DEVICE_ID, did);
                    intent.putExtra(Constants.STR_DEVICE_NAME, "delete");
                    intent.putExtra(Constants.STR_DEVICE_USER, "delete");
                    intent.putExtra(Constants.STR_DEVICE_PWD, "delete");
                    intent.putExtra(Constants.STR_DEVICE_DELTAG, 1);
                    intent.putExtra(Constants.TYPE, Constants.ADD_DEVICE);
                }
                GogoAppInfo.lbm.sendBroadcast(intent);

                // The full refresh is sent in both branches, whether or not a deleted-device
                // record was found.
                Intent intent1 = new Intent(Constants.Action.REFRESH_ALL_DEVICE);
                GogoAppInfo.lbm.sendBroadcast(intent1);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    /**
     * Must run before the adapter is attached in onCreate, since lv_dev_list and the other views
     * are looked up here.
     */
    private void findView(){
        ll_show_add = (LinearLayout) findViewById(R.id.ll_show_add);
        lv_dev_list = (ListView) findViewById(R.id.lv_dev_list);
        iv_add_dev = (ImageView) findViewById(R.id.iv_add_dev);
        ll_add_dev = (LinearLayout) findViewById(R.id.ll_add_dev);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        // The linear interpolator makes the loaded rotation spin at a constant speed instead of
        // easing in and out.
        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        lv_dev_list.setOnItemClickListener(this);
        iv_add_dev.setOnClickListener(this);
        ll_add_dev.setOnClickListener(this);
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh() {
        // The spinner is stopped after a fixed 1500 ms, whether or not the service has answered
        // the refresh by then.
        sendMsgToService(Constants.Action.REFRESH_ALL_DEVICE, null ,null ,null , null, null, 0);

        //延时停止刷新
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    //添加两种设备
    @Override
    public void onClick(View v) {
        // The header icon and the empty-state panel open the same dialog; onResume decides which
        // of the two is visible.
        switch (v.getId()) {
            case R.id.ll_add_dev:
                showAddDialog();
                break;
            case R.id.iv_add_dev:
                showAddDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches startActivityForResult(in, 2) in onItemClick. When playback
        // returns result 2 with a "did" extra, the service is told to store the last picture for
        // that device; data is read without a null check on this path.
        if (requestCode == 2 && resultCode == 2){
            String did = data.getStringExtra("did");
            sendMsgToService(Constants.Action.STORE_PLAY_LAST_PIC, did, null, null, null, null, 0);
        }
    }

    /** 点击按钮时响应事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag = true;
        // Menu is broadcast and reported as not handled by returning false. Back is broadcast and
        // returned as handled without calling super.onKeyDown. Every other key goes to the
        // superclass.
        if( keyCode == KeyEvent.KEYCODE_MENU){            //Menu键
            Intent intent = new Intent(Constants.Action.MAIN_KEY_MENU);
            GogoAppInfo.lbm.sendBroadcast(intent);
            flag = false;
        } else if( keyCode == KeyEvent.KEYCODE_BACK ){    //返回键
            Intent intent = new Intent(Constants.Action.MAIN_KEY_BACK);
            GogoAppInfo.lbm.sendBroadcast(intent);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    //添加设备有两种，未激活，已激活
    private void showAddDialog(){
        // The dialog is kept in a field so the two image listeners can dismiss it after starting
        // the chosen add screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        ImageView iv_add_not_active = (ImageView) view.findViewById(R.id.iv_add_not_active);
        ImageView iv_add_active = (ImageView) view.findViewById(R.id.iv_add_active);

        dialog = builder.create();
        dialog.show();

        iv_add_not_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IpcamClientActivity.this,AddNotActiveDevActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                dialog.dismiss();
            }
        });

        iv_add_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IpcamClientActivity.this, AddActivatedDevActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                dialog.dismiss();
            }
        });

        // The custom view is set after show(), replacing the content of the dialog that create()
        // built.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    protected void onResume() {
        super.onResume();
        // Resetting WifiSetting to 0 lets BroadcastReceiver1 issue refreshes again.
        SystemValue.WifiSetting =0;
        listAdapter.notifyDataSetChanged();
        // A non-empty list shows the refreshable list and the header add button; an empty list
        // hides both and shows the empty-state add panel instead.
        if (SystemValue.devList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_show_add.setVisibility(View.GONE);
            ll_add_dev.setVisibility(View.VISIBLE);
        }else{
            refreshLayout.setVisibility(View.GONE);
            ll_show_add.setVisibility(View.VISIBLE);
            ll_add_dev.setVisibility(View.GONE);
        }

    }

    protected void onStart() {
        super.onStart();
        // The null check keeps the receiver from being registered twice over repeated stop/start
        // cycles, because it is only unregistered in onDestroy.
        if (receiver == null) {
            receiver = new CameraInfoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
            filter.addAction(Constants.Action.OTHER);

            GogoAppInfo.lbm.registerReceiver(receiver, filter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters all three receivers registered in onCreate and onStart.
        GogoAppInfo.lbm.unregisterReceiver(receiver);
        GogoAppInfo.lbm.unregisterReceiver(obtainDataReceiver);
        GogoAppInfo.lbm.unregisterReceiver(networkBroadcast);

    }

    private class ObtainDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the session response and connection-mode actions skip the list redraw at the
            // end; every other listed action posts REFRESH_LISTADAPTER.
            if(action.equals(Constants.Action.CMD_SESSION_REPS)){
                int status = intent.getIntExtra(Constants.CMD_REPS_STATUS, -1);
                cmdSessionRespStatus(status);
            } else if (action.equals(Constants.Action.DEVICE_CONN_MODE)) {
                intent.getIntExtra(Constants.DEV_CONN_MODE, 1);

            } else {
                if(action.equals(Constants.Action.DEVICE_STATUS_CHANGE)){
                    String did  = intent.getStringExtra(Constants.STR_DEVICE_ID);
                    // A missing status extra defaults to 1 before being passed to judgePush.
                    int status  = intent.getIntExtra(Constants.STR_PPPP_STATUS, 1);
                    judgePush(status, did);
                } else if(action.equals(Constants.Action.DEVICE_SNAPSHOT_CHANGE)){
                } else if(action.equals(Constants.Action.REFRESH_UI)){
                }else if(action.equals(Constants.Action.DEVICE_ADD_REFRESH_UI)){
                }else if(action.equals(Constants.Action.DEVICE_DEL_REFRESH_UI)){
                }else if(action.equals(Constants.Action.ACTION_GET_STATE)) {
                    String did = intent.getStringExtra(Constants.STR_DEVICE_ID);
                    // The state is read from an extra keyed by the action name itself; -1 when
                    // absent, which showPush treats as not 0.
                    int status = intent.getIntExtra(Constants.Action.ACTION_GET_STATE, -1);
                    showPush(status,did);
                }

                handler.sendEmptyMessage(REFRESH_LISTADAPTER);
            }
        }
    }

    /**
     * The device credentials are copied into SystemValue before the status is checked, so they
     * change even when no screen opens. A default-password device opens the activation info
     * screen; an online device opens settings only for user type 0; any other status shows a
     * not-online toast.
     */
    public void showSetting( int position) {
        Device bean = listAdapter.getItemCamera(position);
        int status = bean.getStatus();
        SystemValue.doorBellAdmin = bean.getUser();
        SystemValue.doorBellPass = bean.getPwd();

        if (status == Constants.PPPP_STATUS_USER_PWD_DEFAULT){
            Intent intent = new Intent(IpcamClientActivity.this,AddNotActiveDevInfoActivity.class);
            intent.putExtra(Constants.STR_DEVICE_ID, bean.getDid());
            intent.putExtra(Constants.STR_DEVICE_NAME, bean.getName());
            startActivity(intent);
        }
        else if(status==Constants.PPPP_STATUS_ON_LINE){
            if (bean.getUsertype() == 0) {
                Intent intent = new Intent(this, SettingActivity.class);
                intent.putExtra(Constants.STR_DEVICE_ID, bean.getDid());
                intent.putExtra(Constants.STR_DEVICE_NAME, bean.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }else{
                showToast(R.string.not_administrator);
            }
        }else{
            showToast(R.string.dev_not_line);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id)  {
        // Connection failure statuses trigger a retry of that one device, a default-password
        // device opens the activation info screen, and an online device opens playback for a
        // result. Any other status does nothing on tap.
        Device bean = listAdapter.getOnItem(position);
        if (bean != null) {
            int status = bean.getStatus();
            if (status == Constants.PPPP_STATUS_INVALID_ID || status == Constants.PPPP_STATUS_CONNECT_TIMEOUT ||
                    status == Constants.PPPP_STATUS_DEVICE_NOT_ON_LINE || status == Constants.PPPP_STATUS_CONNECT_FAILED
                    || status == Constants.PPPP_STATUS_USER_LOGIN || status == Constants.PPPP_STATUS_PWD_CUO) {
                String did = bean.getDid();
                sendMsgToService(Constants.Action.REFRESH_ONE_DEVICE, did, null, null, null, null, 0);

            }else if (status==Constants.PPPP_STATUS_USER_PWD_DEFAULT){
                Intent intent = new Intent(IpcamClientActivity.this,AddNotActiveDevInfoActivity.class);
                intent.putExtra(Constants.STR_DEVICE_ID, bean.getDid());
                intent.putExtra(Constants.STR_DEVICE_NAME, bean.getName());
                startActivity(intent);
            } else if (status == Constants.PPPP_STATUS_ON_LINE) {

                String did = bean.getDid();
                String name = bean.getName();
                String user = bean.getUser();
                String pwd = bean.getPwd();
                int p2pMode = bean.getMode();
                Intent in = new Intent(IpcamClientActivity.this, ListeningPlayActivity.class);
                in.putExtra(Constants.STR_DEVICE_TYPE, Constants.DEVICE_TYPE_MJPEG);
                in.putExtra(Constants.STR_STREAM_TYPE, Constants.MJPEG_SUB_STREAM);
                in.putExtra(Constants.STR_DEVICE_NAME, name);
                in.putExtra(Constants.STR_DEVICE_ID, did);
                in.putExtra(Constants.STR_DEVICE_USER, user);
                in.putExtra(Constants.STR_DEVICE_PWD, pwd);
                in.putExtra("modep", p2pMode);
                SystemValue.doorBellAdmin = user;
                SystemValue.doorBellPass = pwd;
                // ISPLAY is 0 for playback started from the list, while showPush sets it to 2 for
                // playback started from a push.
                SystemValue.ISPLAY = 0;
                startActivityForResult(in, 2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Acts only while pm exists and names this device. Online sends GET_STATE tagged with the
     * push's message UUID; the answer comes back as the ACTION_GET_STATE broadcast handled in
     * ObtainDataReceiver. The listed failure statuses discard the push; any other status keeps it
     * for the next status change.
     */
    private void judgePush(int status ,String did){
        if (pm != null){
            String pdid = pm.getDeviceId().replace("-","");
            if (pdid.equals(did)){
                switch (status){
                    case Constants.PPPP_STATUS_ON_LINE:
                        Device dev = SystemValue.getDevice(did);
                        if (dev != null){
                            GetState getState = new GetState();
                            getState.setId(pm.getMsgUUID());
                            Command.transferMessage(this, did, Constants.CmdType.GET_STATE, getState);
                        }
                        break;
                    case Constants.PPPP_STATUS_INVALID_ID:
                    case Constants.PPPP_STATUS_USER_NOT_EXIST:
                    case Constants.PPPP_STATUS_PWD_CUO:
                    case Constants.PPPP_STATUS_CONNECT_FAILED:
                    case Constants.PPPP_STATUS_DEVICE_NOT_ON_LINE:
                    case Constants.PPPP_STATUS_CONNECT_TIMEOUT:
                        pm = null;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Built on the main thread when the activity is created, so its messages are handled there;
     * this is what lets the background thread in onCreate redraw the list.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LISTADAPTER:
                    listAdapter.notifyDataSetChanged();
                    break;
                case CLEAR_PUSH:
                    pm = null;
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * Opens playback only when pm names a known device, no listening activity is already flagged
     * as running, and the reported state is 0. A nonzero state shows an expiration toast instead.
     * The flag is set before the screen starts so a second push cannot open another one.
     */
    private void showPush(int state,String did){
        if(pm != null){
            String pdid = pm.getDeviceId().replace("-", "");
            if (pdid.equals(did)){
                Device dev = SystemValue.getDevice(did);
                if (dev != null) {
                    if (!GogoAppInfo.bStartListeningAcivity) {
                        if (state == 0) {
                            GogoAppInfo.bStartListeningAcivity = true;
                            int alartype = -1;
                            try {
                                // A non-numeric alarm type leaves -1. Alarm type 1 gives
                                // pushTypeInt 2, and anything else, including -1, gives 3: "1"
                                // gives 2, "abc" gives 3.
                                alartype = Integer.parseInt(pm.getAlarmType());
                            } catch (Exception e) {
                            }
                            String timestamp = pm.getMsgUUID();
                            String date = StringUtil.getCurrDate();
                            SystemValue.ISPLAY=2;
                            Intent intent = new Intent(IpcamClientActivity.this, ListeningPlayActivity.class);
                            intent.putExtra(Constants.STR_DEVICE_ID, did);
                            intent.putExtra("pushDate", date);
                            intent.putExtra("pushIsAlerm", alartype);
                            intent.putExtra(Constants.STR_DEVICE_NAME, dev.getName());
                            intent.putExtra(Constants.STR_DEVICE_TYPE, 0);
                            intent.putExtra("timestamp", timestamp);
                            intent.putExtra("appUiRunning", 1);
                            if (alartype == 1) {
                                intent.putExtra("pushTypeInt", 2);
                            } else {
                                intent.putExtra("pushTypeInt", 3);
                            }

                            // Ids of four characters or fewer skip the SET_AV message but still
                            // open the playback screen.
                            if (did != null && did.length() > 4) {

                                Av av = new Av();
                                av.setStreamid(Constants.LIVESTREAM_CALL_AGREE);
                                av.setSzEventID(timestamp);

                                // Tells the device to begin the stream, using the push timestamp
                                // as the event id.
                                Command.transferMessage(IpcamClientActivity.this, did, Constants.CmdType.SET_AV, av);
                            }

                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            GogoCoreService.RegisterMessage(null);
                        } else {
                            showToast(R.string.message_expiration);
                        }
                    }
                }
            }
        }
        // The push is dropped on every path, whether or not playback was started.
        pm = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    class CameraInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // OTHER only asks the adapter to send the camera status. Otherwise an intent without a
            // valid option is ignored, and the device id extra must be present, because replace is
            // called on it directly.
            if(Constants.Action.OTHER.equals(action)){
                listAdapter.sendCameraStatus();
            }else {
                int option = intent.getIntExtra(Constants.DEVICE_OPTION,Constants.INVALID_OPTION);
                String strOldDID = "";
                if (option != Constants.INVALID_OPTION){
                    String name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
                    String did = intent.getStringExtra(Constants.STR_DEVICE_ID).replace("-", "");
                    String user = intent.getStringExtra(Constants.STR_DEVICE_USER);
                    String pwd = intent.getStringExtra(Constants.STR_DEVICE_PWD);
                    // Edit and change-user are both sent as EDIT_DEVICE along with the
                    // dash-stripped old id. Every other option is sent as ADD_DEVICE with an empty
                    // old id.
                    if (option == Constants.EDIT_DEVICE || option == Constants.CHANGE_DEVICE_USER) {
                        strOldDID = intent.getStringExtra(Constants.STR_DEVICE_OLD_ID).replace("-", "");
                        sendMsgToService(Constants.Action.DEL_ADD_MODIFY_DEVICE, did, name, user, pwd, strOldDID, Constants.EDIT_DEVICE);
                    } else {
                        sendMsgToService(Constants.Action.DEL_ADD_MODIFY_DEVICE, did, name, user, pwd, strOldDID, Constants.ADD_DEVICE);
                    }
                }
            }
        }
    }
    /**
     * 向服务广播设备相关事件
     */
    private void sendMsgToService(String event, String did,String name,String user,String pwd,String strOldDID,int type){

        // A null event sends nothing. DEL_ADD_MODIFY_DEVICE carries all six values; the stop,
        // single-refresh, last-picture and UI-start actions carry only the device id;
        // REFRESH_ALL_DEVICE and any other action go out with no extras.
        if (event != null) {
            Intent intent = new Intent(event);

            if (event.equals(Constants.Action.REFRESH_ALL_DEVICE)){
            } else if(event.equals(Constants.Action.DEL_ADD_MODIFY_DEVICE)){
                intent.putExtra(Constants.STR_DEVICE_ID,did);

                intent.putExtra(Constants.STR_DEVICE_NAME,name);
                intent.putExtra(Constants.STR_DEVICE_USER,user);
                intent.putExtra(Constants.STR_DEVICE_PWD,pwd);
                intent.putExtra(Constants.STR_DEVICE_OLD_ID, strOldDID);
                intent.putExtra(Constants.TYPE, type);
            } else if (event.equals(Constants.Action.P2P_CHANNEL_STOP)){
                intent.putExtra(Constants.STR_DEVICE_ID,did);
            }else if (event.equals(Constants.Action.REFRESH_ONE_DEVICE)){
                intent.putExtra(Constants.STR_DEVICE_ID,did);
            }else if (event.equals(Constants.Action.STORE_PLAY_LAST_PIC)){
                intent.putExtra(Constants.STR_DEVICE_ID,did);
            }else if (event.equals(Constants.Action.APP_UI_START)){
                intent.putExtra(Constants.STR_DEVICE_ID,did);
            }

            if (intent != null) {
                GogoAppInfo.lbm.sendBroadcast(intent);
            }
        }
    }

    /**
     * 处理会话响应状态, 为 0 时广播 STATUS
     * @param status
     */
    private void cmdSessionRespStatus(int status) {

        // The -1 default for a missing status extra falls to the default case, as does every
        // nonzero status.
        switch (status) {
            case 0:
                Intent intnet = new Intent(Constants.Action.STATUS);
                GogoAppInfo.lbm.sendBroadcast(intnet);
                break;
            default:
                break;
        }
    }

    //网络变化
    public class BroadcastReceiver1 extends BroadcastReceiver {

        public BroadcastReceiver1() {
        }

        public void onReceive(Context context, Intent intent) {

            // A nonzero WifiSetting suppresses the refresh until onResume sets it back to 0.
            if(SystemValue.WifiSetting == 0){
                sendMsgToService(Constants.Action.REFRESH_ALL_DEVICE, null ,null ,null , null, null, 0);
            }
        }
    }

}
