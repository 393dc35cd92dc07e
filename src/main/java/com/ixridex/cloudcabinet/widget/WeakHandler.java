/*
 * Posts messages to a Handler on the main looper whose handling goes through a weakly held
 * callback. While this wrapper is reachable it keeps the callback alive through mCallback; once
 * the callback is collected, queued messages are dropped without being handled.
 */
package com.ixridex.cloudcabinet.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 在主线程处理消息的 Handler 包装：自身强引用 Callback，排队中的消息只弱引用它，
 * 持有者（Activity/Fragment）被回收后不再处理消息。
 */
public class WeakHandler {

    /**
     * This strong reference keeps the callback from being collected as long as the wrapper itself
     * is still referenced.
     */
    private final Handler.Callback mCallback;
    private final ExecHandler mExec;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            // The looper is fixed to the main one, so messages are handled on the main thread
            // whichever thread sends them.
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
