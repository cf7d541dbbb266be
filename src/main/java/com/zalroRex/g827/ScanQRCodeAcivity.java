/*
 * Reads a QR code, from the camera or from a picked picture, and turns its text into a device to
 * add. Results arrive in OnScannerCompletion. Text containing "GBELL" is split on "!&", and by
 * part count it either broadcasts an add-device request carrying the id and password and then
 * closes, or opens AddActivedDevInfoActivity with the id. A receiver for ACTIVED_DEV_ADD_DONE,
 * registered in onCreate and unregistered in onDestroy on the shared GogoAppInfo.lbm, closes this
 * screen when a device add completes. Picture paths come back through onActivityResult and are
 * decoded with QRDecode.
 */
package com.zalroRex.g827;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.StringUtil;

public class ScanQRCodeAcivity extends BaseActivity implements View.OnClickListener,OnScannerCompletionListener {

    private LinearLayout ll_back;
    private LinearLayout ll_add_pic;

    private ScannerView mScannerView;
    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    private ActivedDevReceiver activedDevReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        findView();
        activedDevReceiver = new ActivedDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.ACTIVED_DEV_ADD_DONE);
        // This is the same broadcaster OnScannerCompletion sends on. The add-done broadcast sent
        // from this screen therefore also reaches this receiver.
        GogoAppInfo.lbm.registerReceiver(activedDevReceiver, intentFilter);
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_add_pic = (LinearLayout) findViewById(R.id.ll_add_pic);
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        mScannerView.setLaserFrameSize(256, 256)//扫描框大小
                .setLaserFrameCornerLength(22)//设置4角线长
                .setLaserFrameCornerWidth(2)//设置4角线宽
                .setLaserFrameBoundColor(0xFF03BF04)//扫描框颜色
                .setLaserColor(0xFF06C1AE)//激光线颜色
                .setLaserLineHeight(0)//设置激光线高度
                .toggleLight(true)
                .setDrawText(getResources().getString(R.string.qrcode_hint), 12, 0, true, 19)//绘制文字
                .setLaserFrameTopMargin(132);//扫描框Top的坐标
        mScannerView.setOnScannerCompletionListener(this);
        ll_back.setOnClickListener(this);
        ll_add_pic.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // These calls keep the scanner view in step with the activity's resume and pause.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.ll_add_pic:
                // Opens the picture picker. A chosen picture's path is handled in
                // onActivityResult.
                PickPictureTotalActivity.gotoActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(activedDevReceiver != null){
            GogoAppInfo.lbm.unregisterReceiver(activedDevReceiver);
        }
    }

    /*接收设备添加完成的广播*/
    class ActivedDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so the check is a second guard before finishing.
            if(intent.getAction().equals(Constants.Action.ACTIVED_DEV_ADD_DONE)){
                ScanQRCodeAcivity.this.finish();
            }
        }
    }

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {

        if (parsedResult == null) {
            Toast.makeText(this, getResources().getString(R.string.no_qrcode), Toast.LENGTH_LONG).show();
        }else{
            //这里处理解码完成后的结果
            ParsedResultType type = parsedResult.getType();
            // Only TEXT results can add a device. ADDRESSBOOK and URI get an invalid-code toast.
            // Any other type falls through silently to the preview restart.
            switch (type) {
                case ADDRESSBOOK:
                    Toast.makeText(this, getResources().getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
                    break;
                case URI:
                    Toast.makeText(this, getResources().getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
                    break;
                case TEXT:
                    String qrStrBuf = rawResult.getText().toString();
                    // The text must be longer than 5 characters and contain "GBELL". Other text
                    // restarts the preview without any message.
                    if (qrStrBuf.length() > 5 && qrStrBuf.contains("GBELL")) {
                        // For example, "GBELL!&AB-12!&pw" splits into three parts, which gives the
                        // id "AB12" and the password "pw".
                        String qrStr[] = qrStrBuf.split("!&");
                        if (qrStr.length == 3) {
                            // Hyphens are stripped so the id is in the same form
                            // SystemValue.getDevice is queried with.
                            String did = qrStr[1].replace("-", "");
                            if (SystemValue.getDevice(did) != null) {
                                showToast(R.string.dev_is_exist);
                                // The early return below skips the restart at the end of the
                                // method, so the preview is restarted here instead.
                                mScannerView.restartPreviewAfterDelay(1000);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
                            intent.putExtra(Constants.DEVICE_OPTION, Constants.ADD_DEVICE);
                            intent.putExtra(Constants.STR_DEVICE_OLD_ID, did);
                            intent.putExtra(Constants.STR_DEVICE_NAME, StringUtil.defaultDerName(this));
                            intent.putExtra(Constants.STR_DEVICE_ID, did);
                            intent.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
                            intent.putExtra(Constants.STR_DEVICE_PWD, qrStr[2]);
                            // This asks the STR_DEVICE_INFO_RECEIVER handler to add the device. It
                            // uses the id as both old and new id, a default name from StringUtil,
                            // the default user name and the scanned password.
                            GogoAppInfo.lbm.sendBroadcast(intent);

                            // This reaches every ACTIVED_DEV_ADD_DONE receiver on lbm, including
                            // this screen's own and SearchDevListActivity's, so those screens
                            // close.
                            Intent addDoneIntent = new Intent(Constants.Action.ACTIVED_DEV_ADD_DONE);
                            GogoAppInfo.lbm.sendBroadcast(addDoneIntent);

                            finish();
                            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                        } else if (qrStr.length == 2) {
                            String did = qrStr[1].replace("-", "");
                            if (SystemValue.getDevice(did) != null) {
                                showToast(R.string.dev_is_exist);
                                mScannerView.restartPreviewAfterDelay(1000);
                                return;
                            }
                            Intent intent = new Intent(this, AddActivedDevInfoActivity.class);
                            intent.putExtra(Constants.STR_DEVICE_ID, did);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if(qrStr.length == 1){
                            String did = qrStrBuf.replace("-", "");
                            if (SystemValue.getDevice(did) != null) {
                                showToast(R.string.dev_is_exist);
                                mScannerView.restartPreviewAfterDelay(1000);
                                return;
                            }
                            Intent intent = new Intent(this, AddActivedDevInfoActivity.class);
                            intent.putExtra(Constants.STR_DEVICE_ID, did);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }else {
                            Toast.makeText(this, getResources().getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
        //重新开始预览，可延时
        mScannerView.restartPreviewAfterDelay(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored.
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (resultCode == RESULT_OK) {
            // Only request code 102 is handled. Its "picture_path" extra is handed to QRDecode
            // together with this activity.
            if (requestCode == 102) {
                String pictureUrl = data.getStringExtra("picture_path");// 选取的图片路径
                QRDecode.decodeQR(pictureUrl,this);
            }
        }
    }

}
