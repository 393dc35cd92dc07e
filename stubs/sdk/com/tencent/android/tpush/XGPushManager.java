// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager). No push service runs
// here: registering only records the account locally, and no notification is ever clicked.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static String account;
    private static XGCustomPushNotificationBuilder defaultBuilder;

    /** The notification click that started this activity; never one here. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void registerPush(Context context, String account) {
        XGPushManager.account = account;
        Log.d(TAG, "registerPush " + account + " (no push service in this build)");
    }

    public static void delAccount(Context context, String account) {
        if (account != null && account.equals(XGPushManager.account)) {
            XGPushManager.account = null;
        }
        Log.d(TAG, "delAccount " + account);
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
