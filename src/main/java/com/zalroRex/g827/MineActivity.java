/*
 * Shows the version and build labels and sends four menu rows to other screens. The "my device"
 * row depends on SystemValue.devList: with none it shows a toast, with one it opens
 * DeviceInfoActivity for that device, and with more it opens MyDeviceActivity. The ring tone and
 * do-not-disturb rows open their screens directly. Each forward navigation here uses the same
 * right-to-left slide animation.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.system.SystemValue;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_app_version, tv_app_createtime;
    private LinearLayout ll_my_dev, ll_my_ring, ll_my_msg, ll_admin_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        findView();

        // Version and build strings come from BuildConfig at compile time, not from the package
        // info.
        tv_app_version.setText(BuildConfig.VERSION_NAME);
        tv_app_createtime.setText(BuildConfig.VERSION_NAME + "." + BuildConfig.RELEASE_DATE);
    }

    private void findView(){
        ll_my_dev = (LinearLayout)findViewById(R.id.ll_my_dev);
        ll_my_ring = (LinearLayout)findViewById(R.id.ll_my_ring);
        ll_my_msg = (LinearLayout)findViewById(R.id.ll_my_msg);
        ll_admin_pwd = (LinearLayout)findViewById(R.id.ll_admin_pwd);

        tv_app_createtime = (TextView)findViewById(R.id.tv_app_createtime);
        tv_app_version = (TextView)findViewById(R.id.tv_app_version);

        ll_my_dev.setOnClickListener(this);
        ll_my_ring.setOnClickListener(this);
        ll_my_msg.setOnClickListener(this);
        ll_admin_pwd.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //我的设备
            case R.id.ll_my_dev:
                if(SystemValue.devList.size() == 0)
                    showToast(R.string.my_not_dev);
                else if(SystemValue.devList.size() == 1){
                    // One device skips the list screen; its did and name are passed under the same
                    // keys MyDeviceActivity uses for a tapped row.
                    Device dev = SystemValue.devList.get(0);
                    Intent intent = new Intent(this, DeviceInfoActivity.class);
                    intent.putExtra(Constants.STR_DEVICE_ID, dev.getDid());
                    intent.putExtra(Constants.STR_DEVICE_NAME, dev.getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else{
                    // With two or more devices the list screen opens with no extras, because it
                    // reads SystemValue.devList itself.
                    Intent intent = new Intent(this, MyDeviceActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

                break;
            //默认铃声
            case R.id.ll_my_ring:
                Intent intent = new Intent(MineActivity.this, RingingToneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //消息免打扰
            case R.id.ll_my_msg:
                Intent intent2 = new Intent(MineActivity.this, MsgDisturbingActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //管理员密码 故意异常
            case R.id.ll_admin_pwd:
                // The division by zero throws ArithmeticException, which the catch passes to
                // MyFunction.showToastException, so this row reports an exception instead of
                // opening a screen.
                try {
                    int unused = 100/0;
                } catch (Exception e) {
                    MyFunction.showToastException(e);
                }
                break;
        }
    }
}
