// Stand-in for the Tencent XG push SDK: registration always succeeds, asynchronously, with a token kept for the process.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onSuccess(TOKEN, 0), 1000); // the push server answers after a round trip
    }
}
