/*
 * Makes OkHttp answer from its cache alone whenever the device reports no active connection.
 */
package com.ixridex.cloudcabinet.util;

import com.ixridex.cloudcabinet.MyApplication;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时只读缓存
 */
public class AddCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
            // With FORCE_CACHE and no stored response, OkHttp returns a 504 response instead of
            // using the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
