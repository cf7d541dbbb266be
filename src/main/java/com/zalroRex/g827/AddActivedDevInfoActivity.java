/*
 * Form for naming a device and entering its password; the device id comes from the starting
 * intent. When done() accepts the input, it broadcasts STR_DEVICE_INFO_RECEIVER with ADD_DEVICE
 * and the entered values. It then broadcasts ACTIVED_DEV_ADD_DONE so AddActivatedDevActivity
 * closes as well, and finishes. The password field's right-hand icon toggles between hidden and
 * visible text.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.utils.StringUtil;

public class AddActivedDevInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private Button bt_done;
    private EditText et_pwd;
    private EditText et_name;
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_actived_info_dev);
        findView();
    }

    /**
     * Prefilled device name: the result of StringUtil.defaultDerName, or "test" when that is
     * empty.
     */
    private String name;

    private void findView() {
        did = getIntent().getStringExtra(Constants.STR_DEVICE_ID);
        // finish() only schedules closing, so the rest of this setup still runs with an empty id.
        if (TextUtils.isEmpty(did)) finish();
        name = StringUtil.defaultDerName(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_done = (Button) findViewById(R.id.bt_next);
        ll_back.setOnClickListener(this);
        bt_done.setOnClickListener(this);
        if (TextUtils.isEmpty(name)) name = "test";
        et_name.setText(name);
        et_pwd.setTypeface(Typeface.DEFAULT);
        // A tap released over the right compound drawable toggles visibility; with a 600 px field
        // and a 48 px icon, x must exceed 552. Returning false leaves the normal EditText
        // handling, such as cursor placement, intact.
        et_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AddActivedDevInfoActivity.this.et_pwd.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getX() > AddActivedDevInfoActivity.this.et_pwd.getWidth()
                                - AddActivedDevInfoActivity.this.et_pwd.getCompoundDrawables()[2].getBounds()
                                        .width()) {
                            int inputType = AddActivedDevInfoActivity.this.et_pwd.getInputType();
                            // Plain text switches to password input with the hide_pwd icon; any
                            // other input type switches to plain text with the show_pwd icon.
                            if (inputType == InputType.TYPE_CLASS_TEXT) {
                                AddActivedDevInfoActivity.this.et_pwd
                                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AddActivedDevInfoActivity.this.et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.hide_pwd, 0);

                            } else {
                                AddActivedDevInfoActivity.this.et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                                AddActivedDevInfoActivity.this.et_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.show_pwd, 0);

                            }
                            // Reapplied after every input type change, so both modes keep the
                            // default font also set in findView.
                            AddActivedDevInfoActivity.this.et_pwd.setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            break;
        case R.id.bt_next:
            done();
            break;
        }
    }

    private void done() {
        Intent in = new Intent();
        // The checks run in order and only the first failure shows a toast; nothing is sent until
        // all of them pass.
        String name = et_name.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Hyphens are stripped and stored back in the field, e.g. "AB-12-CD" becomes "AB12CD",
        // before anything is validated or sent.
        did = did.replace("-", "");
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.input_dev_name);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.input_dev_pwd);
        } else if (pwd.length() < 6) {
            // Passwords need at least six characters; "abc12" is rejected here.
            showToast(R.string.pwd_check_hint_7);
        } else if (!StringUtil.isLetterOrDigit(pwd)) {
            // 含有汉字或特殊字符
            showToast(R.string.pwd_check_hint_8);
        } else {
            in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
            // 1添加
            // 2--修改
            in.putExtra(Constants.DEVICE_OPTION, Constants.ADD_DEVICE);
            // The old and new ids are the same stripped id, and the user is always
            // DEFAULT_USER_NAME, because this path adds rather than edits.
            in.putExtra(Constants.STR_DEVICE_OLD_ID, did);
            in.putExtra(Constants.STR_DEVICE_NAME, name);
            in.putExtra(Constants.STR_DEVICE_ID, did);
            in.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
            in.putExtra(Constants.STR_DEVICE_PWD, pwd);
            GogoAppInfo.lbm.sendBroadcast(in);
            // The second broadcast lets the chooser screen close too, so back navigation skips it.
            Intent addDoneIntent = new Intent(Constants.Action.ACTIVED_DEV_ADD_DONE);
            GogoAppInfo.lbm.sendBroadcast(addDoneIntent);
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    @Override
    protected void onPause() {
        // Hide the soft keyboard before the screen is paused.
        hideSof(et_name);
        super.onPause();
    }

}
