// Stand-in for Alibaba's Xiaomi push channel add-on; the Xiaomi channel is absent here, so it does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
