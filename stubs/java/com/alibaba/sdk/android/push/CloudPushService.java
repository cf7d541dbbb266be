// Stand-in for the Alibaba Cloud push SDK's CloudPushService.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    String getDeviceId();

    void register(Context context, CommonCallback callback);
}
