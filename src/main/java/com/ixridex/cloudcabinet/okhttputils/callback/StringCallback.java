/*
 * Implemented by callers of RequestCall.execute to receive either the body text or the error of
 * one request.
 */
package com.ixridex.cloudcabinet.okhttputils.callback;

import okhttp3.Call;

/**
 * 请求结果回调，在主线程执行
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
