/*
 * Confirms or cancels a transfer by posting the initiator id and the transfer id to the transfer
 * web service, whose address is Constant.web_url plus a fixed path. Each request runs on the IO
 * scheduler and reports on the main thread to the matching success or failure method of its
 * callback interface. Unlike the lifecycle-aware models, no transformer is composed here, so the
 * subscription is not tied to a screen.
 */
package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.interfaces.callback.TransferCancelCallback;
import com.ixridex.cloudcabinet.interfaces.callback.TransferConfirmCallback;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 移送确认/取消
 */
public class QrcodeModel {

    /**
     * Only success and failure are wired; completion is ignored.
     */
    public void TransferConfirm(final TransferConfirmCallback callback, String initiatorId, String id) {
        HttpService.getInstances().getiHttpServiceXml()
                .TransferConfirm(Constant.web_url + "/transfer/Transfer.asmx/TransferConfirm", initiatorId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::TransferConfirmSuccess, callback::TransferConfirmFailure);
    }

    public void TransferCancel(final TransferCancelCallback callback, String initiatorId, String id) {
        HttpService.getInstances().getiHttpServiceXml()
                .TransferCancel(Constant.web_url + "/transfer/Transfer.asmx/TransferCancel", initiatorId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::TransferCancelSuccess, callback::TransferCancelFailure);
    }
}
