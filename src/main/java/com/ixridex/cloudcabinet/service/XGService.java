/*
 * Registers the device with the push library under the stored user id each time the service is
 * started.
 */
package com.ixridex.cloudcabinet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送：以当前用户账号注册
 */
public class XGService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XGPushManager.registerPush(getApplicationContext(), SharedPreferencesUtil.getUserId(this));
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // registration again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
