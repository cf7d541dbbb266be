/*
 * Searches for devices whose status matches the "dev_status" extra, lists them, and adds the one
 * the user picks. startSearch clears the list, starts the search through Command on a worker
 * thread, and posts updateThread to stop it after SEARCH_TIME ms. updataListHandler then swaps the
 * spinner for the list. During that window OnSerachRecv, registered with
 * GogoCoreService.RegisterSearch, feeds matching hits into the adapter. Tapping an activated
 * device opens AddActivedDevInfoActivity, while a not-activated one is added or edited at once by
 * broadcast in done(). An ACTIVED_DEV_ADD_DONE receiver closes this screen when an add finishes
 * elsewhere.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galrania.smart.adapter.SearchListAdapter;
import galrania.smart.common.Constants;
import galrania.smart.itf.ISearchDevice;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.StringUtil;

import java.util.Map;

public class SearchDevListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ISearchDevice {
    private LinearLayout ll_back;
    private ListView lv_sdev_list;

    private ImageView iv_refresh;
    private LinearLayout ll_refresh;
    private RelativeLayout rl_content;
    private TextView tv_no_search_cause;

    /**
     * This is the status filter applied in OnSerachRecv. It is -1 when the intent carries no
     * "dev_status" extra.
     */
    private int dev_status;
    private ActivedDevReceiver activedDevReceiver;
    private SearchListAdapter sDevListAdapter;

    private AlertDialog dialog;

    /**
     * The search runs for this many milliseconds before updateThread stops it.
     */
    private static final int SEARCH_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dev);
        findView();
        activedDevReceiver = new ActivedDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.ACTIVED_DEV_ADD_DONE);
        GogoAppInfo.lbm.registerReceiver(activedDevReceiver, intentFilter);
    }

    private void findView() {
        dev_status = getIntent().getIntExtra("dev_status", -1);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_refresh = (LinearLayout)findViewById(R.id.ll_refresh);
        rl_content = (RelativeLayout)findViewById(R.id.rl_content);
        iv_refresh = (ImageView)findViewById(R.id.iv_refresh);
        lv_sdev_list = (ListView)findViewById(R.id.lv_sdev_list);
        tv_no_search_cause = (TextView)findViewById(R.id.tv_no_search_cause);

        ll_back.setOnClickListener(this);
        ll_refresh.setOnClickListener(this);
        tv_no_search_cause.setOnClickListener(this);
        lv_sdev_list.setOnItemClickListener(this);

        // Without the extra the screen closes without registering for search results or building
        // the adapter.
        if(dev_status==-1){
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }else {
            init();
        }
    }

    private void init() {
        // Registering before the first startSearch lets its results reach OnSerachRecv.
        GogoCoreService.RegisterSearch(this);
        sDevListAdapter = new SearchListAdapter(this);
        lv_sdev_list.setAdapter(sDevListAdapter);
        startSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.ll_refresh:
                startSearch();
                break;
            case R.id.tv_no_search_cause:
                showCauseDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is a map. The status comes from its "device_name" entry and is
        // unboxed to int.
        Map<String, Object> data = (Map<String, Object>)sDevListAdapter.getItem(position);
        String strID = (String)data.get("device_id");
        String did = strID.replace("-", "");
        int status = (int)data.get("device_name");
        // Only DEV_ACTIVED and DEV_NOT_ACTIVE lead anywhere. A tap on any other status does
        // nothing.
        if(status == Constants.DEV_ACTIVED){
            Intent intent = new Intent(this, AddActivedDevInfoActivity.class);
            intent.putExtra(Constants.STR_DEVICE_ID, did);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else if(status == Constants.DEV_NOT_ACTIVE){
            String name = StringUtil.defaultDerName(this);
            done(did, name);
        }

    }

    //没有搜索的原因
    private void showCauseDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_search, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created empty and shown first, and only then is the dialog_no_search view
        // set as its content. Touching outside it or pressing back dismisses it.
        dialog = builder.create();
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * An empty id does nothing and the screen stays open. An unknown id is sent as ADD_DEVICE with
     * the given name. A known id is sent as EDIT_DEVICE, keeping its stored name and using the id
     * as the old id. Both cases use the default user and password.
     */
    private void done(String did,String name) {
        if (!TextUtils.isEmpty(did)) {
            String sid=did.replace("-", "");
            Intent intent = new Intent();
            if(SystemValue.getDevice(sid) == null){
                intent.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
                intent.putExtra(Constants.DEVICE_OPTION, Constants.ADD_DEVICE);
                intent.putExtra(Constants.STR_DEVICE_NAME, name);
                intent.putExtra(Constants.STR_DEVICE_ID, sid);
                intent.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
                intent.putExtra(Constants.STR_DEVICE_PWD, Constants.STR_DEFAULT_PWD);
                GogoAppInfo.lbm.sendBroadcast(intent);
            }else{
                String strDidName = SystemValue.getDevice(sid).getName();
                intent.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
                intent.putExtra(Constants.DEVICE_OPTION, Constants.EDIT_DEVICE);
                intent.putExtra(Constants.STR_DEVICE_NAME, strDidName);
                intent.putExtra(Constants.STR_DEVICE_ID, sid);
                intent.putExtra(Constants.STR_DEVICE_OLD_ID, sid);
                intent.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
                intent.putExtra(Constants.STR_DEVICE_PWD, Constants.STR_DEFAULT_PWD);
                GogoAppInfo.lbm.sendBroadcast(intent);
            }

            // This sends NOT_ACTIVE_DEV_ADD_DONE rather than ACTIVED_DEV_ADD_DONE, so this
            // screen's own receiver does not fire and the screen finishes itself below.
            Intent addDoneIntent = new Intent(Constants.Action.NOT_ACTIVE_DEV_ADD_DONE);
            GogoAppInfo.lbm.sendBroadcast(addDoneIntent);
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    /**
     * Starts the search off the main thread. The matching stop is sent by updateThread.
     */
    private class SearchThread implements Runnable {
        public void run() {
            MyFunction.Log("SEARCH_DVE_START");
            Command.searchDev(Command.SEARCH_DVE_START);
        }
    }

    /**
     * Posted through updataListHandler, so it runs on the handler's thread after SEARCH_TIME. It
     * stops the search and then asks the handler to show what was found.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            MyFunction.Log("SEARCH_DVE_STOP");
            Command.searchDev(Command.SEARCH_DVE_STOP);
            updataListHandler.sendEmptyMessage(1);
        }
    };

    /**
     * On message 1 it stops the spinner, reveals the list and redraws it from the adapter. If
     * nothing was found it also shows a toast.
     */
    Handler updataListHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                iv_refresh.setAnimation(null);
                iv_refresh.setVisibility(View.GONE);
                rl_content.setVisibility(View.VISIBLE);
                sDevListAdapter.notifyDataSetChanged();
                if (sDevListAdapter.getCount() <= 0) {
                    Toast.makeText(SearchDevListActivity.this, getResources().getString(R.string.no_search_to),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void startSearch() {
        // Clearing first keeps hits from an earlier run out of this one's results.
        sDevListAdapter.ClearAll();
        new Thread(new SearchThread()).start();

        // An earlier stop still pending is removed first, so a rapid refresh gets its full time.
        updataListHandler.removeCallbacks(updateThread);
        updataListHandler.postDelayed(updateThread, SEARCH_TIME);
        iv_refresh.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.GONE);
        // Spins the refresh icon about its centre, one turn per 2000 ms, until the handler clears
        // the animation at the end of the search.
        Animation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(2000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setFillAfter(true);
        iv_refresh.startAnimation(ra);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(activedDevReceiver != null){
            GogoAppInfo.lbm.unregisterReceiver(activedDevReceiver);
        }
    }

    @Override
    public void OnSerachRecv(String did, int status, String dev_ip) {
        // Ignores null ids, ids shorter than 8 characters and devices whose status differs from
        // the requested one. Accepted hits appear on screen only when the handler refreshes the
        // list.
        if(did == null || did.length() < 8 || dev_status != status){
            return;
        }
        sDevListAdapter.AddCamera(did, status, dev_ip);
    }

    /*接收设备添加完成的广播*/
    class ActivedDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Constants.Action.ACTIVED_DEV_ADD_DONE)){
                SearchDevListActivity.this.finish();
            }
        }
    }

}
