/*
 * Builds, on first use, one shared HTTP stack: an OkHttpClient with timeouts, a disk cache and a
 * cache interceptor, wrapped by two Retrofit instances on the same base URL that differ only in
 * body conversion, Gson JSON behind getiHttpService and SimpleXml behind getiHttpServiceXml. Both
 * hand out IHttpService proxies whose RxJava2 Observables run requests through the one client, so
 * they share its connection pool and cache. Construction needs MyApplication.getInstance() to be
 * ready, since the cache field reads its disk cache directory.
 */
package com.ixridex.cloudcabinet.util;

import com.orhanobut.logger.Logger;
import com.ixridex.cloudcabinet.MyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class HttpService {
    public static HttpService httpService;

    private OkHttpClient okHttpClient;
    private Retrofit mRetrofit;
    private Retrofit mRetrofitXml;
    private IHttpService iHttpService;
    private IHttpService iHttpServiceXml;
    /**
     * Seconds; connect, read and write each get their own 10 s limit.
     */
    private static final int DefaultTime = 10;
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB); field initializers run before the
     * constructor body, so the cache exists when the builder takes it.
     */
    Cache cache = new Cache(MyApplication.getInstance().getDiskCacheDir(), 1024 * 1024 * 100);

    /**
     * 实现构造单例
     */
    public static HttpService getInstances() {
        if (httpService == null) {
            synchronized (HttpService.class) {
                if (httpService == null) {
                    httpService = new HttpService();
                }
            }
        }
        return httpService;
    }

    public HttpService() {

        if (mRetrofit == null) {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Logger.d(message);
                }
            });
            // Level NONE makes the interceptor log nothing; raising it sends each line through
            // Logger.d. As a network interceptor it sees only requests that reach the network, not
            // answers served from the cache.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addNetworkInterceptor(loggingInterceptor)
                    .connectTimeout(DefaultTime, TimeUnit.SECONDS)
                    .readTimeout(DefaultTime, TimeUnit.SECONDS)
                    .cache(cache)
                    .addInterceptor(new AddCacheInterceptor())
                    .writeTimeout(DefaultTime, TimeUnit.SECONDS);
            okHttpClient = builder.build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8079")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            iHttpService = mRetrofit.create(IHttpService.class);

            mRetrofitXml = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8079")
                    .client(okHttpClient)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            iHttpServiceXml = mRetrofitXml.create(IHttpService.class);
        }
    }

    /**
     * Recreates the proxy only if it is missing; the constructor already sets it, so the same
     * proxy comes back on each call.
     */
    public IHttpService getiHttpServiceXml() {
        if (iHttpServiceXml == null) {
            iHttpServiceXml = mRetrofitXml.create(IHttpService.class);
        }
        return iHttpServiceXml;
    }

    public IHttpService getiHttpService() {
        if (iHttpService == null) {
            iHttpService = mRetrofit.create(IHttpService.class);
        }
        return iHttpService;
    }
}
