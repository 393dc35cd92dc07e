/*
 * Issues the home screen's requests: empty-cabinet counts by court, file counts by employee,
 * face-to-face signing, face-to-face pickup and the identity QR code. Each public method only
 * builds the String stream from the XML service and hands it to request. Because request owns the
 * shared threading and lifecycle chain, a change there applies to all five calls.
 */
package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.base.StringCallBack;
import com.ixridex.cloudcabinet.util.HttpService;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页的网络请求
 */
public class ShouyeModel {

    //空柜信息
    public void GetCabCntPerGroupByCourtId(String url, String courtId, LifecycleTransformer<String> transformer, StringCallBack callBack) {
        request(HttpService.getInstances().getiHttpServiceXml().GetCabCntPerGroupByCourtId(url, courtId), transformer, callBack);
    }

    //件数
    public void GetFileNum(String url, String employeeId, LifecycleTransformer<String> transformer, StringCallBack callBack) {
        request(HttpService.getInstances().getiHttpServiceXml().GetFileInfo(url, employeeId), transformer, callBack);
    }

    //当面签收
    public void signFile(String url, String fileNo, String signerId, String transType, LifecycleTransformer<String> transformer, StringCallBack callBack) {
        request(HttpService.getInstances().getiHttpServiceXml().signFile(url, fileNo, signerId, transType), transformer, callBack);
    }

    //当面取件
    public void PickupInfo(String url, String serialNo, String initiatorId, LifecycleTransformer<String> transformer, StringCallBack callBack) {
        request(HttpService.getInstances().getiHttpServiceXml().PickupInfo(url, serialNo, initiatorId), transformer, callBack);
    }

    //身份识别二维码
    public void GetQRCode(String url, String employeeId, LifecycleTransformer<String> transformer, StringCallBack callBack) {
        request(HttpService.getInstances().getiHttpServiceXml().GetQRCode(url, employeeId), transformer, callBack);
    }

    /**
     * Subscribes on the IO scheduler and lets the transformer end the stream at the bound
     * lifecycle event. It then switches to the main thread so that onSuccess, onError and
     * onComplete can touch views.
     */
    private void request(Observable<String> observable, LifecycleTransformer<String> transformer, final StringCallBack callBack) {
        observable.subscribeOn(Schedulers.io())
                .compose(transformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, callBack::onError, callBack::onComplete);
    }
}
