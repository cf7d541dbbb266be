/*
 * Lists the devices in SystemValue.devList. Tapping a row opens DeviceInfoActivity with that
 * device's did and name as extras; the back row finishes with the reverse slide animation.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import galrania.smart.adapter.MyDeviceListAdapter;
import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.system.SystemValue;

public class MyDeviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_back;
    private ListView lv_dev_list;

    private MyDeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        findView();
    }



    private void findView(){
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        lv_dev_list = (ListView)findViewById(R.id.lv_dev_list);

        ll_back.setOnClickListener(this);
        lv_dev_list.setOnItemClickListener(this);
        // The adapter is given SystemValue.devList itself, the list MineActivity checks before it
        // opens this screen.
        adapter = new MyDeviceListAdapter(this, SystemValue.devList);
        lv_dev_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
				// This is the reverse of the opening animation pair, so the screen slides back out
				// to the right.
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes the adapter, which supplies the Device whose did and name go
        // into the intent.
        Device dev = (Device)adapter.getItem(position);
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra(Constants.STR_DEVICE_ID, dev.getDid());
        intent.putExtra(Constants.STR_DEVICE_NAME, dev.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
