// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). No Xiaomi push service runs in
// this build: registering is only logged, and no register result follows.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPushClient", "registerPush " + appId + " (no push service in this build)");
    }
}
