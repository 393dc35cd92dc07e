/*
 * Sends the cabinet login and the authorization redirect requests through the shared HttpService
 * and hands each result to a callback supplied by the caller. Both methods build the same chain:
 * the request runs on the IO scheduler, the lifecycle transformer can end the subscription with
 * the calling screen, and the result, error and completion are delivered on the Android main
 * thread.
 */
package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.base.BeanCallBack;
import com.ixridex.cloudcabinet.base.StringCallBack;
import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.ixridex.cloudcabinet.util.HttpService;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * 登录与认证转发的网络请求
 */
public class LoginModel {

    //云柜登录
    public void login(String url, String userName, String passWord, final StringCallBack callBack, LifecycleTransformer<String> transformer) {
        // Takes its service from getiHttpServiceXml, whose login stream emits a String, as the
        // LifecycleTransformer<String> parameter requires.
        HttpService.getInstances().getiHttpServiceXml()
                .login(url, userName, passWord)
                .subscribeOn(Schedulers.io())
                .compose(transformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, callBack::onError, callBack::onComplete);
    }

    //授权转发
    public void redirect(String url, RequestBody body, final BeanCallBack<AuthRedirect> callBack, LifecycleTransformer<AuthRedirect> transformer) {
        // Uses getiHttpService instead, whose redirect stream emits a parsed AuthRedirect; the
        // request body is sent as given.
        HttpService.getInstances().getiHttpService()
                .redirect(url, body)
                .subscribeOn(Schedulers.io())
                .compose(transformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, callBack::onError, callBack::onComplete);
    }
}
