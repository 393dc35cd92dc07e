/*
 * Holds the process-wide application object, which onCreate stores in a static field for
 * getInstance before setting up logging, crash reporting and push registration. It then registers
 * two listeners for the life of the process. Connectivity broadcasts become NetChangeEvent posts
 * on the default EventBus. Activity start and stop callbacks keep a count that sends a broadcast
 * only when it moves between zero and one. getDiskCacheDir picks a cache folder each time it is
 * called, and exitBy2Click uses the main-thread handler and the isExit flag to require two back
 * presses within two seconds.
 */
package com.ixridex.cloudcabinet;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixridex.cloudcabinet.event.NetChangeEvent;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class MyApplication extends Application {

    // 第三方平台的应用标识（占位值）
    private static final String BUGLY_APP_ID = "cloudcabinet-bugly";
    private static final String MIPUSH_APP_ID = "cloudcabinet-mipush-id";
    private static final String MIPUSH_APP_KEY = "cloudcabinet-mipush-key";

    private static MyApplication instance;

    /**
     * Bound to the main looper so the delayed reset in exitBy2Click runs on the UI thread; a
     * second press clears every pending callback on this handler, so anything else posted here
     * would be cancelled too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 是否在两秒内按过一次返回键
    private boolean isExit = false;
    // 处于 started 状态的 Activity 数量，为 0 时应用在后台
    private int startedCount = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);

        // 网络变化时通知订阅者
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetChangeEvent(CommonUtils.isNetworkAvailable(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // 前后台切换时发送广播 "ll"，WebSocketService 据此决定是否重连
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts instead of tracking one activity means moving between two
                // screens never looks like going to the background, because the new activity
                // starts before the old one stops: 1 → 2 → 1.
                startedCount++;
                if (startedCount == 1) {
                    sendBroadcast(new Intent("ll").putExtra("viclee", "THEFOREGROUND"));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Only the drop to zero sends the background broadcast; a rotation stops and
                // restarts the activity, so the count goes 1 → 0 → 1 and a background then a
                // foreground broadcast are both sent.
                if (startedCount == 0) {
                    sendBroadcast(new Intent("ll").putExtra("viclee", "THEBACKGROUND"));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 网络缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public File getDiskCacheDir() {
        File cacheDir = null;
        // External storage is used only when it is mounted; getExternalCacheDir can still return
        // null, and the next check then falls back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        // Returns a child path named http inside the chosen folder; nothing here creates that
        // folder.
        return new File(cacheDir, "http");
    }

    /**
     * 连按两次返回键退出程序
     */
    public void exitBy2Click(Activity activity) {
        if (!isExit) {
            isExit = true;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Second press within the two seconds: cancel the pending reset, clear the flag and
            // finish only the activity passed in, not any other activity in the task.
            handler.removeCallbacksAndMessages(null);
            isExit = false;
            activity.finish();
        }
    }
}
