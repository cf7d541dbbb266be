/*
 * Splash screen that starts the core service, waits, then opens MainActivity and closes itself. A
 * background thread starts the service, waits and posts message 1 to mHandler, which launches
 * MainActivity on the main thread. As a push popup activity, it also receives opened notification
 * events and stores their payload in GogoAppInfo.
 */
package com.zalroRex.g827;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import galrania.smart.json.PushMessage;
import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;

import java.util.Date;
import java.util.Map;

/**
 * 启动页，同时接收系统通知栏推送的打开事件
 */
public class SplashActivity extends AndroidPopupActivity {
    private Context content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = this;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Full screen together with no layout limits lets the splash layout draw under the system
        // bars.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.layout_splash);
        enter();
    }

    private void enter() {
        SystemValue.logToMain = true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The sleep is a full 2500 ms, not what remains of it. If starting the service
                // takes 100 ms, the splash lasts about 2600 ms, and past 2500 ms there is no sleep
                // at all. The catch posts the same message, so an exception still moves on to
                // MainActivity.
                try {
                    long lStartTime = new Date().getTime();
                    startGogoService();

                    long lEndTime = new Date().getTime();
                    if ((lEndTime - lStartTime) <= 2500) {
                        Thread.sleep(2500);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    private void startGogoService() {
        Intent intent = new Intent();
        intent.setClass(this, GogoCoreService.class);
        startService(intent);
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    startActivity(new Intent(content, MainActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> map) {
        // The device id, message UUID and alarm type come from the notification's extras map.
        // bPush is set and the message is stored in GogoAppInfo.
        PushMessage pushMessage = new PushMessage(map.get("deviceId"), map.get("msgUUID"), map.get("alarmType"));
        Log.d("jk", "xiaomi huawei push " + pushMessage);
        if (pushMessage != null) {
            GogoAppInfo.bPush = true;
            GogoAppInfo.setPm(pushMessage);
        }
    }
}
