/*
 * Edits the alarm mail settings: a sender address with its password, and one or two recipient
 * addresses, all prefilled from the launching intent's extras. Tapping OK checks the fields in
 * order and stops with a toast at the first problem. When every check passes, the four values go
 * back in an intent with result code 1 and the screen closes. Leaving any other way returns the
 * code 0 set in onCreate.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galrania.smart.common.Constants;

public class ResetEmailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * Stays 0 until a valid submit sets it to 1.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_email);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.bt_ok).setOnClickListener(this);

        initData();

        resultCode = 0;
        setResult(resultCode);
    }

    /**
     * Each field getter looks its view up again on every call instead of caching it.
     */
    private EditText getEtEmailSender(){
        return (EditText)findViewById(R.id.et_email_sender);
    }

    private EditText getEtEmailPassword(){
        return (EditText)findViewById(R.id.et_email_password);
    }

    private EditText getEtEmailOne(){
        return (EditText)findViewById(R.id.et_email_one);
    }

    private EditText getEtEmailTwo(){
        return (EditText)findViewById(R.id.et_email_two);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_ok:
                String email1 = getEtEmailOne().getText().toString().trim();
                String email2 = getEtEmailTwo().getText().toString().trim();

                String email_sender = getEtEmailSender().getText().toString().trim();
                String email_password = getEtEmailPassword().getText().toString().trim();

                if(TextUtils.isEmpty(email_sender)){
                    showToast(R.string.alarm_mail_empty);
                    return ;
                }

                if(!CheckEmailAddress(email_sender))
                {
                    showToast(R.string.alarm_mail_format);
                    return;
                }

                // The password is only checked for being non-empty, and this check reuses the
                // empty-mail message.
                if(TextUtils.isEmpty(email_password)){
                    showToast(R.string.alarm_mail_empty);
                    return ;
                }

                if(TextUtils.isEmpty(email1)){
                    showToast(R.string.alarm_mail_empty);
                    return ;
                }

                if(!CheckEmailAddress(email1))
                {
                    showToast(R.string.alarm_mail_format);
                    return;
                }

                // The second address is optional
                if(!TextUtils.isEmpty(email2))
                {
                    if(!CheckEmailAddress(email2))
                    {
                        showToast(R.string.alarm_mail_format);
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra(Constants.STR_FIRST,email1);
                // An empty second address is still returned, as an empty string.
                intent.putExtra(Constants.STR_SECOND,email2);
                intent.putExtra(Constants.STR_SENDER,email_sender);
                intent.putExtra(Constants.STR_SENDER_PWD,email_password);
                resultCode = 1;
                setResult(resultCode,intent);
                finish();
                overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
                break;
            default:break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which leaves the field empty.
        getEtEmailSender().setText(intent.getStringExtra(Constants.STR_SENDER));
        getEtEmailPassword().setText(intent.getStringExtra(Constants.STR_SENDER_PWD));
        getEtEmailOne().setText(intent.getStringExtra(Constants.STR_FIRST));
        getEtEmailTwo().setText(intent.getStringExtra(Constants.STR_SECOND));
    }

    private boolean CheckEmailAddress(String address)
    {
        String rg = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        return address.matches(rg);
    }
}
