/*
 * Form for a device that is not yet active: it shows the device id, takes a name plus admin and
 * visitor passwords, and asks the device to set them. done() validates the input and keeps name
 * and admin in fields. It sends a SET_PWD command only when SystemValue knows the device and its
 * status is PPPP_STATUS_USER_PWD_DEFAULT. The reply comes back through OnMessageRecv, because
 * onCreate registers this activity with GogoCoreService and onDestroy resets that registration.
 * The reply handler broadcasts an EDIT_DEVICE update carrying the saved admin password and closes
 * the screen.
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

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.SetPwd;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.StringUtil;

public class AddNotActiveDevInfoActivity extends BaseActivity implements View.OnClickListener, IMessage {

    private LinearLayout ll_back;
    private Button bt_done;
    private EditText et_admin_pwd;
    private EditText et_visitor_pwd;
    private EditText et_name;
    private EditText et_did;
    /**
     * Id from the intent; done() strips its hyphens before use.
     */
    private String did;
    /**
     * name, admin and visitor are overwritten by each done() call, and OnMessageRecv later reads
     * name and admin, so they hold the values from the last submitted form.
     */
    private String name;
    private String admin;
    private String visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_not_active_info_dev);
        // Registers this activity as the IMessage receiver; onDestroy passes null to reset it.
        GogoCoreService.RegisterMessage(this);
        findView();
    }


    private void findView() {
        Intent intent = getIntent();
        did = intent.getStringExtra(Constants.STR_DEVICE_ID);
        name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
        // finish() only schedules closing, so setup continues with an empty id.
        if (TextUtils.isEmpty(did)) finish();
        // A missing name leaves the name field blank for the user to fill in.
        if (TextUtils.isEmpty(name)) name = "";
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_did = (EditText) findViewById(R.id.et_did);
        et_admin_pwd = (EditText) findViewById(R.id.et_admin_pwd);
        et_admin_pwd.setTypeface(Typeface.DEFAULT);
        et_visitor_pwd = (EditText) findViewById(R.id.et_visitor_pwd);
        et_visitor_pwd.setTypeface(Typeface.DEFAULT);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_done = (Button) findViewById(R.id.bt_next);
        ll_back.setOnClickListener(this);
        bt_done.setOnClickListener(this);
        et_did.setText(did);
        et_name.setText(name);

        // Tapping the right icon toggles the admin password between hidden and plain text:
        // ACTION_UP with x beyond the width minus the icon width, e.g. beyond 552 for a 600 px
        // field with a 48 px icon. Returning false keeps the EditText's own touch handling.
        et_admin_pwd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AddNotActiveDevInfoActivity.this.et_admin_pwd.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getX() > AddNotActiveDevInfoActivity.this.et_admin_pwd.getWidth()
                                - AddNotActiveDevInfoActivity.this.et_admin_pwd.getCompoundDrawables()[2]
                                        .getBounds().width()) {
                            int inputType = AddNotActiveDevInfoActivity.this.et_admin_pwd.getInputType();
                            if (inputType == InputType.TYPE_CLASS_TEXT) {
                                AddNotActiveDevInfoActivity.this.et_admin_pwd
                                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AddNotActiveDevInfoActivity.this.et_admin_pwd.setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.hide_pwd, 0);

                            } else {
                                AddNotActiveDevInfoActivity.this.et_admin_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                                AddNotActiveDevInfoActivity.this.et_admin_pwd.setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.show_pwd, 0);

                            }
                            // Reapplied after the input type change, so hidden and plain modes use
                            // the same font.
                            AddNotActiveDevInfoActivity.this.et_admin_pwd.setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
                return false;
            }
        });

        // The same toggle for the visitor password field.
        et_visitor_pwd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AddNotActiveDevInfoActivity.this.et_visitor_pwd.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getX() > AddNotActiveDevInfoActivity.this.et_visitor_pwd.getWidth()
                                - AddNotActiveDevInfoActivity.this.et_visitor_pwd.getCompoundDrawables()[2]
                                        .getBounds().width()) {
                            int inputType = AddNotActiveDevInfoActivity.this.et_visitor_pwd.getInputType();
                            if (inputType == InputType.TYPE_CLASS_TEXT) {
                                AddNotActiveDevInfoActivity.this.et_visitor_pwd
                                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AddNotActiveDevInfoActivity.this.et_visitor_pwd.setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.hide_pwd, 0);

                            } else {
                                AddNotActiveDevInfoActivity.this.et_visitor_pwd
                                        .setInputType(InputType.TYPE_CLASS_TEXT);
                                AddNotActiveDevInfoActivity.this.et_visitor_pwd.setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.show_pwd, 0);

                            }
                            AddNotActiveDevInfoActivity.this.et_visitor_pwd.setTypeface(Typeface.DEFAULT);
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

    /**
     * Checks the name, then the admin password (present, six or more characters, not
     * STR_DEFAULT_PWD), then the visitor password (present, six or more characters, different from
     * admin), then letters and digits only for each. The first failure shows its toast and stops.
     * For example, admin "abc123" with visitor "abc123" passes the length checks and stops at
     * pwd_check_hint_1.
     */
    private void done() {
        name = et_name.getText().toString().trim();
        admin = et_admin_pwd.getText().toString().trim();
        visitor = et_visitor_pwd.getText().toString().trim();
        // Hyphens are removed from the id in the field itself, e.g. "AB-12" becomes "AB12";
        // calling done() again leaves it unchanged.
        did = did.replace("-", "");
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.input_dev_name);
        } else if (TextUtils.isEmpty(admin)) {
            showToast(R.string.dev_admin_pwd);
        } else if (admin.length() < 6) {
            showToast(R.string.pwd_check_hint_3);
        } else if (Constants.STR_DEFAULT_PWD.equals(admin)) {
            showToast(R.string.pwd_check_hint_2);
        } else if (TextUtils.isEmpty(visitor)) {
            showToast(R.string.dev_visitor_pwd);
        } else if (visitor.length() < 6) {
            showToast(R.string.pwd_check_hint_5);
        } else if (admin.equals(visitor)) {
            showToast(R.string.pwd_check_hint_1);
        } else if (!StringUtil.isLetterOrDigit(admin)) {
            // 含有汉字或特殊字符
            showToast(R.string.pwd_check_hint_4);
        } else if (!StringUtil.isLetterOrDigit(visitor)) {
            // 含有汉字或特殊字符
            showToast(R.string.pwd_check_hint_6);
        } else {
            // An id missing from SystemValue ends the call without a toast.
            Device dev = SystemValue.getDevice(did);
            if (dev != null) {
                // 11: 设备在线
                if (dev.getStatus() == Constants.PPPP_STATUS_USER_PWD_DEFAULT) {
                    // Passwords are sent only in the PPPP_STATUS_USER_PWD_DEFAULT status; any
                    // other status gets the dev_not_line toast.
                    SetPwd setPwd = new SetPwd();
                    setPwd.setAdminPwd(admin);
                    setPwd.setVisitorPwd(visitor);
                    // The reply is handled in OnMessageRecv under the same SET_PWD id, not here.
                    Command.transferMessage(this, did, Constants.CmdType.SET_PWD, setPwd);
                } else {
                    showToast(R.string.dev_not_line);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Hide the soft keyboard before the screen is paused.
        hideSof(et_name);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the GogoCoreService registration made in onCreate.
        GogoCoreService.RegisterMessage(null);
    }

    @Override
    public void OnMessageRecv(String did, int nMsgID, Object objData, int result) {
        switch (nMsgID) {
        case Constants.CmdType.SET_PWD:
            Intent in = new Intent();
            in.setAction(Constants.Action.STR_DEVICE_INFO_RECEIVER);
            // 1添加
            // 2--修改
            in.putExtra(Constants.DEVICE_OPTION, Constants.EDIT_DEVICE);
            in.putExtra(Constants.STR_DEVICE_OLD_ID, did);
            in.putExtra(Constants.STR_DEVICE_NAME, name);
            in.putExtra(Constants.STR_DEVICE_ID, did);
            in.putExtra(Constants.STR_DEVICE_USER, Constants.DEFAULT_USER_NAME);
            in.putExtra(Constants.STR_DEVICE_PWD, admin);
            GogoAppInfo.lbm.sendBroadcast(in);
            // The screen closes only after the SET_PWD reply; a failed check in done() keeps it
            // open.
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            break;
        }
    }
}
