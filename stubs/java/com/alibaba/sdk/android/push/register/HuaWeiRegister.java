// Stand-in for Alibaba's Huawei push channel add-on; not a Huawei device here, so it registers nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static boolean register(Context context) {
        return false;
    }
}
