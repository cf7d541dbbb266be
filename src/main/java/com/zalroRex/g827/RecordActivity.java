/*
 * Shows one device's alarm log list and keeps a local database in step with the device through a
 * message service. On create it reads the device extras, binds RecordItemAdapter, registers for
 * responses and fills the list from the database; when opened with from == 1 it first asks an
 * online device how many new entries it has. A count response with updateCount above zero makes
 * the handler call initData, which requests the new items. The item response stores them, reloads
 * the adapter and refreshes the view. Responses arrive in OnMessageRecv and reach the list through
 * handler, which also receives video-download results.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galrania.smart.adapter.RecordItemAdapter;
import galrania.smart.bean.AlarmLogBean;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.GGetMessageCount;
import galrania.smart.json.GGetMessageImage;
import galrania.smart.json.GGetMessageImageThumb;
import galrania.smart.json.GGetMessageItem;
import galrania.smart.json.GMessageArray;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.DBManager;
import galrania.smart.utils.GodevVideoManager;
import galrania.smart.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMessage to receive service responses and MP4DataInterface to be told of finished
 * video downloads.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener, IMessage, GodevVideoManager.MP4DataInterface
{

    private LinearLayout ll_back;
    private ListView listView;
    private LinearLayout ll_reght;
    private ImageView iv_delete;
    private LinearLayout ll_no_msg;
    private RecordItemAdapter adapter;
    private DBManager dbManager = null;
    private String did, camName;
    private AlertDialog dialog;
    /**
     * Index into SystemValue.devList for this device; it defaults to 0 when the extra is missing.
     */
    private int devicePosition;
    /**
     * Set to 1 through the "from" extra, which hides the back button, triggers a count request in
     * onCreate, and changes what the delete dialog does.
     */
    private int from = 0;

    private RelativeLayout ll_loading;
    private ImageView iv_loading;

    //存储录像下载管理类
    private GodevVideoManager videoManager;

    /**
     * Runs on the thread that created the activity, and list refreshes from service callbacks and
     * the initData thread are posted here. The message code decides whether the loading overlay is
     * hidden, whether the list is refreshed, or both.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            MyFunction.Log("Refresh UI--->msg = " +  msg.what);
            boolean bRefresh = false;

            switch (msg.what)
            {
                case 0:                     // The first uses DB data
                    bRefresh = true;
                    break;
                // An HD image response falls through to 251 and only hides the loading overlay,
                // without refreshing the list.
                case Constants.CmdType.MSG_GET_MESSAGE_IMAGE:                    // HD image response

                case 251:
                    ShowPopupWindow(false);
                    break;

                // 250 hides the overlay and then falls through to the refresh cases, so it does
                // both.
                case 250:
                    ShowPopupWindow(false);
                case Constants.CmdType.MSG_GET_MESSAGE_ITEM:
                case Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB:
                    bRefresh = true;
                    break;
                // A count response is posted only when updateCount > 0 (see OnMessageRecv);
                // initData then decides from the stored device entry whether to request items or
                // read the database.
                case Constants.CmdType.MSG_GET_MESSAGE_COUNT:
                    initData();
                    bRefresh = true;
                    break;
                default:
                    break;
            }

            if (bRefresh)
            {
                // adapter is null after onDestroy, so refreshes requested by late messages do
                // nothing.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    refreshUI();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record);

        // findView must run before getDataFromOther, because getDataFromOther sets the visibility
        // of ll_back.
        findView();
        setListener();

        getDataFromOther();

        // The adapter must exist before initData runs, because the database branch of initData
        // fills it.
        adapter = new RecordItemAdapter(this, did);
        listView.setAdapter(adapter);

        //存储录像下载管理类
        GodevVideoManager.setMP4Interface(this);
        videoManager = new GodevVideoManager(RecordActivity.this,handler,camName,did,devicePosition);

        MyFunction.Log("RegisterMessage");
        // Registering before any request is sent lets OnMessageRecv receive the responses.
        GogoCoreService.RegisterMessage(this);

        initData();
        // initData works on its own thread, so this refresh may run before the database rows are
        // added; message 0 refreshes again once they are.
        refreshUI();

        if(from == 1)
        {
            RequestUpdateCount();
        }

    }

    /**
     * Acts only when the reported device id ends with this screen's did. It opens the file in an
     * external player and forwards result to handler, where 250 or 251 hides the loading overlay.
     */
    @Override
    public void downloadMP4Success(int result,String filename,String did,int file_uuid) {
        //下载成功后需要播放录像
        if (did.endsWith(this.did) == true) {
            MyFunction.Log("ShowVideoBySystem :" + filename);
            ShowVideoBySystem(filename);
            handler.sendEmptyMessage(result);
        }

    }

    /**
     * Reads the device id, name, list position and origin from the launching intent. It is also
     * called from onNewIntent when an existing instance is reused.
     */
    private void getDataFromOther()
    {
        Intent intent = getIntent();
        did = intent.getStringExtra(Constants.STR_DEVICE_ID);
        camName = intent.getStringExtra(Constants.STR_DEVICE_NAME);
        devicePosition = intent.getIntExtra(Constants.INT_POSITION, 0);
        from = intent.getIntExtra("from", 0);

        if(from == 1)
        {
            ll_back.setVisibility(View.GONE);
        }
        else
        {
            ll_back.setVisibility(View.VISIBLE);
        }
        dbManager = DBManager.getInstance(RecordActivity.this);
    }

    /**
     * Resyncs the device entry with the database. If the device is online, it then asks the device
     * how many entries are newer than the local latest one.
     */
    private void RequestUpdateCount()
    {
        int type;
        Device dev = SystemValue.devList.get(devicePosition);
        List<AlarmLogBean> list = dbManager.getAlarmData(dev.getDid(), dev.getName());

        // The sum shown for the device becomes the number of stored rows.
        dev.setSum(list.size());

        if (list.size() > 0)
        {
            // The preview picture is the third thumbnail (suffix 02) of the first returned row;
            // thumbnails are written as prefix + 00 to 02 in OnMessageRecv.
            String filename = MyFunction.GetAlarmLogFilePrefixFromCreateTime(list.get(0).getDid(), list.get(0).getCreatetime()) + "02.jpg";
            String pathTest = Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/" + filename;
            dev.setRecord_pic(pathTest);
			MyFunction.SetContextDeviceTempSum(dev.getDid(),list.size(),0,0);	
        } else
        {
            dev.setRecord_pic(null);
			MyFunction.SetContextDeviceTempSum(dev.getDid(),0,0,0);
        }

        SystemValue.devList.set(devicePosition, dev);

        // Offline devices get only the local resync; no request is sent, so no count response
        // follows.
        if (dev.getStatus() == Constants.PPPP_STATUS_ON_LINE)
        {
            type = Constants.CmdType.MSG_GET_MESSAGE_COUNT;
            GGetMessageCount obj = new GGetMessageCount();
            MyFunction.Log("Item Count = " + list.size());
            // The first stored row is sent as the local latest; with no rows, -1 and an empty UUID
            // are sent instead.
            if (list.size() > 0)
            {
                obj.setLocalLatestNum(list.get(0).getNum());
                obj.setLocalLatestUUID(list.get(0).getUUID());
            } else
            {
                obj.setLocalLatestNum(-1);
                obj.setLocalLatestUUID("");
            }
            MyFunction.Log("Request GetCount : " + dev.getDid());
            // The reply comes back through OnMessageRecv as MSG_GET_MESSAGE_COUNT.
            Command.transferMessage(RecordActivity.this, did, type, obj);
        }
    }

    /**
     * Starts a new thread on each call. Synchronizing on the activity keeps the runs from onCreate
     * and from a count response from interleaving. A position past the end of the device list does
     * nothing.
     */
    private void initData()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                synchronized (RecordActivity.this)
                {
                    int type;

                    if (devicePosition < SystemValue.devList.size())
                    {
                        int updateCount = SystemValue.devList.get(devicePosition).getUpdateCount();
                        int status = SystemValue.devList.get(devicePosition).getStatus();

                        // With pending updates on an online device, it asks the device for the
                        // item list; otherwise it loads the stored rows into the adapter.
                        if (updateCount > 0 && status == Constants.PPPP_STATUS_ON_LINE)
                        {
                            MyFunction.Log("Request Item(without Thumb with " + did);
                            type = Constants.CmdType.MSG_GET_MESSAGE_ITEM;
                            Context context = RecordActivity.this;
                            GGetMessageItem MessageItem = new GGetMessageItem();
                            MessageItem.setIsNeedImg(0);
                			// A count above RECORD_MAX_COUNT is clamped and written back to the
                			// device entry before it is sent as the request size.
                			if (updateCount > Constants.RECORD_MAX_COUNT){
                				updateCount = Constants.RECORD_MAX_COUNT;
                			}
                            SystemValue.devList
                                    .get(devicePosition).setUpdateCount(updateCount);
                            MessageItem.setRequestNum(updateCount);
                            MessageItem.setLatestNum(SystemValue.devList
                                    .get(devicePosition).getLatestNum());
                            Command.transferMessage(context, did, type, MessageItem);
                        } else
                        {
                            MyFunction.Log("updateCount = " + updateCount + ", status = " + status + ", Send Message...");
                            List<AlarmLogBean> list = dbManager.getAlarmData(did, camName);
                            // onDestroy may have cleared the adapter meanwhile.
                            RecordItemAdapter items = adapter;
                            if (items != null)
                            {
                                items.addAlarmLogList(list);
                            }
                            // Message 0 only triggers the handler's refresh; no request is
                            // outstanding in this branch.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Receives device responses from the message service. The did parameter shadows the field, so
     * database writes here use the id of the responding device. Each case stores its data first
     * and then posts its type to handler for the UI update.
     */
    @Override
    public void OnMessageRecv(String did, int type, Object obj, int result)
    {
        MyFunction.Log("Recv Response, did = " + did + ", type = " + type);

        switch (type)
        {
            case Constants.CmdType.MSG_GET_MESSAGE_COUNT: {

                MyFunction.Log("did: " + did);
                MyFunction.Log("type: " + type);

                GGetMessageCount MessageCount = (GGetMessageCount) obj;
                int count = MessageCount.getCount();
                int updateCount = MessageCount.getUpdateCount();
                int latestNum = MessageCount.getLatestNum();

                // Error 1 clears this device's stored rows before the new counts are recorded.
                switch (MessageCount.getError())
                {
                    case 1:
                    {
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

                // Stores the count, update count and latest number that the device reported.
                MyFunction.SetContextDeviceTempSum(did,count,updateCount,latestNum);

                // Only a nonzero update count reaches the handler, which then runs initData to
                // fetch the items.
                if(updateCount > 0)
                {
                    handler.sendEmptyMessage(type);
                }
            }
            break;
            case Constants.CmdType.MSG_GET_MESSAGE_ITEM: {
                GGetMessageItem MessageItem = (GGetMessageItem) obj;


                List<GMessageArray> MessageArray = MessageItem.getEventArr();

                // Each event is stored with a timestamp derived from its UUID; dealResult 1
                // becomes status "1", and any other value gives an empty status.
                for (int i = 0; i < MessageArray.size(); i++) {
                    GMessageArray item = MessageArray.get(i);
                    String status = "";
                    if (item.getDealResult() == 1) {
                        status = "1";
                    }

                    dbManager.insertAlarmLogToDB(did, item.getType(), StringUtil.formatLogTimestamp(item.getUUID()), item.getUUID(), status, item.getNum());
                    MyFunction.Log("Save to DB :" + StringUtil.formatLogTimestamp(item.getUUID()));
                }

                // After the inserts, CheckAlarmLogCount runs and the whole stored list is reread
                // into the adapter, so the adapter gets all stored rows rather than only the
                // received batch.
                dbManager.CheckAlarmLogCount();
                MyFunction.Log("Save Over, Read DB AGAIN. NOW, Count = " + adapter.getCount());
                List<AlarmLogBean> list = dbManager.getAlarmData(did, camName);
                adapter.addAlarmLogList(list);
                MyFunction.Log("Send Message, Count = " + adapter.getCount());
                handler.sendEmptyMessage(type);
            }
            break;
            case Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB: {
                GGetMessageImageThumb MessageImageThumb = (GGetMessageImageThumb) obj;
                ArrayList<String> snapImg = MessageImageThumb.getSnapImg();
                String UUID = MessageImageThumb.getUUID();
                // The file prefix is built from the device id and the timestamp derived from the
                // UUID, and thumbnails are written under the visitor folder.
                String prefix = MyFunction.GetAlarmLogFilePrefixFromCreateTime(did, StringUtil.formatLogTimestamp(UUID));
                String pathTest = Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/" + prefix;

                // Thumbnails are saved as prefix + "00".."02".jpg; the loop takes up to 3 of the
                // entries sent and stops at the first NullPointerException, keeping files already
                // written.
                if (!snapImg.isEmpty()) {
                    for (int i = 0; i < 3 && i < snapImg.size(); i++)
                    {
                        try {

                            String base64 = snapImg.get(i);
                            // An empty entry writes no file, but i still advances, so suffixes
                            // follow positions: with entries 0 and 2 filled, files 00 and 02 are
                            // written.
                            if(!base64.isEmpty())
                            {
                                Bitmap bmp = MyFunction.base64ToBitmap(base64);
                                String filename = pathTest + "0" + i + ".jpg";
                                MyFunction.saveBitmap(bmp, filename);
                                MyFunction.Log("ImageThumb Save Succ, File = " + filename);
                            }
                        }
                        catch (java.lang.NullPointerException e)
                        {
                            MyFunction.showToastException(e);
                            break;
                        }
                    }

                    MyFunction.Log("Send Message");
                    // The handler is posted only when the response held at least one entry.
                    handler.sendEmptyMessage(type);
                }
            }
            break;
            case Constants.CmdType.MSG_GET_MESSAGE_IMAGE: {
                GGetMessageImage MessageImage = (GGetMessageImage) obj;
                // Only the first image in the response is used.
                String base64 = MessageImage.getSnapImg().get(0);
                String UUID = MessageImage.getUUID();
                String prefix = MyFunction.GetAlarmLogFilePrefixFromCreateTime(did, StringUtil.formatLogTimestamp(UUID));
                String pathTest = Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/" + prefix;

                if(!base64.isEmpty())
                {
                    Bitmap bmp = MyFunction.base64ToBitmap(base64);
                    // HD files use "1" plus the image number (image number 2 gives prefix +
                    // 12.jpg), so they never share a name with thumbnails 00 to 02.
                    String filename = pathTest + "1" + MessageImage.getImgNum() + ".jpg";
                    MyFunction.saveBitmap(bmp, filename);
                    MyFunction.Log("HD Image Save Succ, File = " + filename);

                    // The image opens straight from this callback, before the handler hides the
                    // overlay.
                    ShowImageBySystem(filename);
                }
                MyFunction.Log("Send Message");
                // Posted even when the image string was empty, so the overlay is hidden in either
                // case.
                handler.sendEmptyMessage(type);
            }
            break;
        }
    }

    private void setListener()
    {
        ll_back.setOnClickListener(this);
        ll_reght.setOnClickListener(this);
    }

    private void findView()
    {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        listView = (ListView) findViewById(R.id.lv_record);
        ll_reght = (LinearLayout) findViewById(R.id.ll_reght);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);

        ll_loading = (RelativeLayout)findViewById(R.id.ll_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        // Touching the overlay cancels the wait by hiding it, and returning true keeps the touch
        // from reaching the list underneath.
        ll_loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //放弃加载
                ShowPopupWindow(false);
                return true;
            }
        });
    }

    /**
     * Opens the downloaded MP4 in any installed player through a file Uri; if startActivity
     * throws, for example because no app matches, a toast is shown instead.
     */
    public void ShowVideoBySystem(String filepath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(filepath));
        intent.setDataAndType(uri, "video/mp4");
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "没有合适的视频播放器", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void ShowImageBySystem(String filepath){
        File file = new File(filepath);
        // 通过Intent打开文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");

        try {
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "没有合适的视频播放器", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 进行加载动画
     */
    public void startRotate(ImageView iv_rotate) {
        // The linear interpolator keeps the loading spinner turning at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null)
        {
            iv_rotate.startAnimation(operatingAnim);
        }
    }

    public void stopRotate(ImageView iv_rotate)
    {
        iv_rotate.clearAnimation();
    }

    /**
     * Shows the overlay with its spinner running, or stops the spinner and hides the overlay.
     */
    public void ShowPopupWindow(boolean bShow)
    {
        if(bShow)
        {
            ll_loading.setVisibility(View.VISIBLE);
            startRotate(iv_loading);
        }
        else
        {
            stopRotate(iv_loading);
            ll_loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A reused instance rereads its extras and the back button's visibility; the adapter and
        // video manager keep the device id they were built with in onCreate.
        getDataFromOther();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing adapter tells the initData thread and the handler to skip later list updates.
        adapter = null;
        GogoCoreService.UnRegisterMessage(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification posted under id 1514.
        notificationManager.cancel(1514);

        if(videoManager!=null){
            videoManager.closeit();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
                // While the loading overlay is shown, back first hides it, and a second press
                // leaves the screen.
                if(ll_loading.getVisibility() == View.GONE)
                {
                    MyFunction.Log("Click Backspace<--?");
                    finish();
                    overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                }
                else
                {
                    ll_loading.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_reght:
                showConfirmDialog(R.string.title_delete_local_cache, R.string.content_delete_local_cache);
                break;
        }
    }

    /**
     * Builds a confirm dialog from dialog_default: OK deletes this device's stored log and leaves,
     * while Cancel only closes the dialog.
     */
    private void showConfirmDialog(int title, int content)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_default, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

        tv_dialog_title.setText(title);
        tv_hint.setText(content);

        bt_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyFunction.Log("DEBUG, deleteAlarmData(" + did + ")");
                dbManager.deleteAlarmData(did);

                dialog.dismiss();

                // When opened with from == 1, the activity does not finish here; it sends a local
                // SHOWFIRSTPAGE broadcast instead.
                if(from == 1)
                {
                    Intent intent =new Intent(Constants.Action.SHOWFIRSTPAGE );
                    GogoAppInfo.lbm.sendBroadcast(intent);
                }
                else
                {
                    finish();
                    overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                }
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
        // setContentView is called after show(), which replaces the dialog's default content with
        // the custom layout.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        //将属性设置给窗体
        window.setWindowAnimations(R.style.dialog_normal);
    }

    /**
     * Hides the loading overlay and switches between the empty-state view and the list based on
     * the adapter count. The caller must make sure adapter is not null.
     */
    private void refreshUI()
    {
        if (adapter.getCount() == 0)
        {
            ll_loading.setVisibility(View.GONE);

            ll_no_msg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else
        {
            ll_loading.setVisibility(View.GONE);

            ll_no_msg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
