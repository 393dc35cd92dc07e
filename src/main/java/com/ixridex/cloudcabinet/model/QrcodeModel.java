package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.interfaces.callback.TransferCancelCallback;
import com.ixridex.cloudcabinet.interfaces.callback.TransferConfirmCallback;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 移送确认/取消
 */
public class QrcodeModel {

    public void TransferConfirm(final TransferConfirmCallback callback, String initiatorId, String id) {
        HttpService.getInstances().getiHttpServiceXml()
                .TransferConfirm(Constant.web_url + "/transfer/Transfer.asmx/TransferConfirm", initiatorId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        callback.TransferConfirmSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.TransferConfirmFailure(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void TransferCancel(final TransferCancelCallback callback, String initiatorId, String id) {
        HttpService.getInstances().getiHttpServiceXml()
                .TransferCancel(Constant.web_url + "/transfer/Transfer.asmx/TransferCancel", initiatorId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        callback.TransferCancelSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.TransferCancelFailure(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
