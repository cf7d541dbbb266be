// Stand-in for the Alibaba Cloud push SDK: registration always succeeds, asynchronously, with a device id kept for the process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public String getDeviceId() {
            return DEVICE_ID;
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onSuccess("success"), 1000); // the push server answers after a round trip
        }
    };

    /**
     * This stub does nothing; the real SDK initializes its push channel here.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
