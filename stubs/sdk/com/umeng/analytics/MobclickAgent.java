// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). This build sends no
// analytics: the calls are written to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    /** The signed-in account, null when signed off. */
    private static String profileId;

    public static void onProfileSignIn(String id) {
        profileId = id;
        Log.d(TAG, "onProfileSignIn " + id);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "onProfileSignOff " + profileId);
        profileId = null;
    }

    public static void onPageStart(String page) {
        Log.v(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.v(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.v(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.v(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "reportError " + error);
    }
}
