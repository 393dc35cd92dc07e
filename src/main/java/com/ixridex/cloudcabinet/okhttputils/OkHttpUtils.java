/*
 * Wraps OkHttp in a small fluent API. get(), put() or postString() picks the HTTP method,
 * RequestBuilder collects the url and body, build() turns them into a RequestCall, and execute()
 * sends that call asynchronously. All requests share one static client with 10-second connect,
 * read and write timeouts. Every callback is posted to the main thread through one Handler, so
 * StringCallback implementations may update views directly.
 */
package com.ixridex.cloudcabinet.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.ixridex.cloudcabinet.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp3 的简单封装：get()/put()/postString() 构建请求，回调在主线程
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main Looper, so each posted Runnable runs on the UI thread, whichever OkHttp
     * worker thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder put() {
        return new RequestBuilder("PUT");
    }

    public static RequestBuilder postString() {
        return new RequestBuilder("POST");
    }

    public static class RequestBuilder {
        private final String method;
        private String url;
        private MediaType mediaType;
        private String content;
        private RequestBody requestBody;

        RequestBuilder(String method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBuilder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * An explicit requestBody wins; otherwise content, if set, is wrapped with mediaType. The
         * url must be set first. OkHttp's Request.Builder.method rejects a body for GET and
         * requires one for POST and PUT. So put() or postString() built without content or
         * requestBody throws IllegalArgumentException here, as does a GET given content.
         */
        public RequestCall build() {
            RequestBody body = requestBody;
            if (body == null && content != null) {
                body = RequestBody.create(mediaType, content);
            }
            Request request = new Request.Builder().url(url).method(method, body).build();
            return new RequestCall(request);
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * enqueue returns at once and the OkHttp callbacks below run on a background thread; the
         * id passed to StringCallback is always 0.
         */
        public void execute(final StringCallback callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx status is not an OkHttp failure. It is turned into an
                        // IOException such as "HTTP 500" and sent through onFailure, so the caller
                        // has one error path.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // The body is read fully here, off the main thread, because the finally
                        // block closes the response before the posted Runnable runs; only the
                        // String crosses threads.
                        final String body = response.body().string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        // Reading the body can fail mid-stream; that IOException takes the same
                        // route as a network failure.
                        onFailure(call, e);
                    } finally {
                        // Runs on every path, including the early return for a failed status, so
                        // the response is always closed.
                        response.close();
                    }
                }
            });
        }
    }
}
