/*
 * Screen shown when smart binding fails. The back row and the reload button both call onClick, and
 * each only closes this screen with the same slide-out animation, which returns to the activity
 * below it.
 */
package com.zalroRex.g827;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 *  Description  智能绑定失败
 *
 */
public class SmartConnectionFailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private Button bt_reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_smart_connection_fail);
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This must run after setContentView, because both views are looked up in that layout. Every
     * click on them then goes to onClick.
     */
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        bt_reload = (Button) findViewById(R.id.bt_reload);
        ll_back.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.bt_reload:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
        }
    }

}
