// Stand-in for the Alibaba Cloud push SDK's AndroidPopupActivity (opens the app from a system notification).
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        if (extras == null || extras.isEmpty()) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("title") && !key.equals("summary")) {
                map.put(key, String.valueOf(extras.get(key)));
            }
        }
        new Handler(Looper.getMainLooper()).post(() ->
                onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), map));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
