/*
 * Runs a started background service that keeps a WebsocketHolder alive and feeds it two kinds of
 * broadcast: connectivity changes, reported as available or not, and an "ll" action whose "viclee"
 * extra is forwarded as is. onCreate registers both receivers, builds the holder, calls its
 * doTryAgain and stores it as the auxiliaryInterface the receivers call. onDestroy unregisters the
 * receivers and tears the holder down. showNotificationCompat is a public entry point that posts a
 * clickable notification opening one of two detail screens, keyed by a numeric category ID.
 */
package com.ixridex.cloudcabinet.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.WebSockekt.WebsocketHolder;
import com.ixridex.cloudcabinet.WebSockekt.auxiliaryInterface;
import com.ixridex.cloudcabinet.view.activity.NewscenterDetailActivity;
import com.ixridex.cloudcabinet.view.activity.NoticexiangqingActivity;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;

public class WebSocketService extends Service {

    private WebSocketClient webSocketClient;
    private final String TAG = "WebSocketService ==>";
    private static WebSocketService mInstance;
    private auxiliaryInterface mAuxiliaryInterface;
    /**
     * Both are refreshed on every connectivity broadcast; info holds the active network seen at
     * the last broadcast, or null when there was none.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private WebsocketHolder mWebsocketHolder;
    /**
     * Last "viclee" string received with the "ll" broadcast, or null if the sender left the extra
     * out.
     */
    private String mBefore_after;

    public WebSocketService() {
    }

    public void setAuxiliaryInterface(auxiliaryInterface auxiliaryInterface) {
        this.mAuxiliaryInterface = auxiliaryInterface;
    }

    private URI uri = null;

    private boolean iscon = true;
    @Override
    public void onCreate() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so besides later changes the receiver is also
        // called with the current network state soon after registering.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, intentFilter);

        IntentFilter intentFilter_f = new IntentFilter();
        intentFilter_f.addAction("ll");
        registerReceiver(mForegroundReceiver, intentFilter_f);

        // Receivers registered without a handler run on the main thread, as onCreate does, so
        // their callbacks cannot run before this method returns; by then mAuxiliaryInterface
        // already points at the holder and is not read while still null.
        mWebsocketHolder = new WebsocketHolder(WebSocketService.this);
        mWebsocketHolder.doTryAgain();
        setAuxiliaryInterface(mWebsocketHolder);
        Log.i(TAG, "onCreate - Thread ID = " + Thread.currentThread().getId());
        System.out.println("------onCreate");
        super.onCreate();
    }
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the active network on each broadcast instead of reading the intent's extras;
            // no active network, or one that is not available, is reported as false.
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                String name = info.getTypeName();
                Log.d(TAG, "当前网络名称：" + name);
                mAuxiliaryInterface.getNetWork(true);
            } else {
                mAuxiliaryInterface.getNetWork(false);
            }
        }
    };
    private BroadcastReceiver mForegroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getStringExtra gives null when the extra is missing, and that null is forwarded
            // unchanged.
            mBefore_after = intent.getStringExtra("viclee");
            mAuxiliaryInterface.getQIANHOU(mBefore_after);

        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand - startId = " + startId + ", Thread ID = " + Thread.currentThread().getId());
        System.out.println("------onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // is then called with a null intent, which this method does not read.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind - Thread ID = " + Thread.currentThread().getId());
        System.out.println("------onBind");
        // Returning null means a bind request gets no interface, so the service works only when
        // started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy - Thread ID = " + Thread.currentThread().getId());
        System.out.println("------onDestroy");
        // Receivers registered in onCreate must be unregistered before the service goes away or
        // the Context keeps them; unregistering one twice would throw IllegalArgumentException.
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mForegroundReceiver);
        mWebsocketHolder.onDestroy();
        mWebsocketHolder = null;
        super.onDestroy();
    }


    /**
     * Posts a notification showing str whose tap target depends on messageType:
     * "CabinetRADSMessage" opens NewscenterDetailActivity with id as userMessageId, and anything
     * else, null included, opens NoticexiangqingActivity with id as noticeId. categoryId is parsed
     * to an int used as both the PendingIntent request code and the notification ID, so a
     * non-numeric value throws NumberFormatException, and a second call with category "3" replaces
     * notification 3.
     */
    public void showNotificationCompat(String str, String categoryId, String messageType, String id) {
        Notification mNotification = null;
        String CHANNEL_ONE_ID = "my_channel_01";
        String CHANNEL_ONE_NAME = "我是渠道名字";
        //创建通知管理器
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //判断版本，是不是为 8.0 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent1 = new Intent();
            // The full-screen intent wraps an empty Intent under request code 10, separate from
            // resultPendingIntent, which handles taps.
            PendingIntent pendingIntent = PendingIntent.getActivity(WebSocketService.this, 10, intent1, 0);
            Intent intent = null;
            if (TextUtils.equals("CabinetRADSMessage", messageType)){
                intent = new Intent(WebSocketService.this, NewscenterDetailActivity.class);
                intent.putExtra("userMessageId",id);
            }else {
                intent = new Intent(WebSocketService.this, NoticexiangqingActivity.class);
                intent.putExtra("noticeId",id);
            }
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per category code and overwrites its
            // extras, so tapping an older notification of the same category opens the newest id.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, Integer.parseInt(categoryId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //创建通知渠道
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            // Creating a channel whose ID already exists does not add a second one, so repeating
            // this on every call leaves a single channel.
            mNotifyMgr.createNotificationChannel(mChannel);
            mNotification = new NotificationCompat.Builder(WebSocketService.this)
                    .setContentTitle("智能云柜")
                    .setContentText(str)
                    //设置小图标
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //添加渠道 ID
                    .setChannelId(CHANNEL_ONE_ID)
                    .setContentIntent(resultPendingIntent)
                    //点击自动删除通知
                    .setAutoCancel(true)
                    //设置优先级
                    .setPriority(Notification.PRIORITY_MAX)
                    //设置大图
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setTicker("智能云柜")
                    //设置大图文字
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(str))
                    //设置接收时间
                    .setWhen(System.currentTimeMillis())
                    //设置全屏弹出通知
                    .setFullScreenIntent(pendingIntent,true)
                    //设置声音
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        } else {
            // Before 8.0 there are no channels, so the same notification is built without
            // setChannelId.
            Intent intent1 = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(WebSocketService.this, 10, intent1, 0);
            Intent intent2 = null;
            if (TextUtils.equals("CabinetRADSMessage", messageType)){
                intent2 = new Intent(WebSocketService.this, NewscenterDetailActivity.class);
                intent2.putExtra("userMessageId",id);
            }else {
                intent2 = new Intent(WebSocketService.this, NoticexiangqingActivity.class);
                intent2.putExtra("noticeId",id);
            }
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, Integer.parseInt(categoryId), intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            //创建 普通 通知
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WebSocketService.this)
                    //设置标题
                    .setContentTitle("智能云柜")
                    //设置内容
                    .setContentText(str)
                    .setAutoCancel(true)
                    //添加小图标
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //设置优先级
                    .setPriority(Notification.PRIORITY_MAX)
                    //设置大图
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setTicker("智能云柜")
                    //设置大图文字
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(str))
                    //设置接收时间
                    .setWhen(System.currentTimeMillis())
                    //设置全屏弹出通知
                    .setFullScreenIntent(pendingIntent,true)
                    .setContentIntent(resultPendingIntent)
                    //设置声音
                    .setDefaults(Notification.DEFAULT_ALL);
            mNotification = mBuilder.build();
        }
        //发起通知
        mNotifyMgr.notify(Integer.parseInt(categoryId), mNotification);

    }

}
