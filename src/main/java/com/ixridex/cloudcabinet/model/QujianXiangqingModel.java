/*
 * Loads the file list for a pickup by serial number, and starts a face-to-face transfer for one
 * file number. Both requests go to endpoints under Constant.web_url. Each call runs on the IO
 * scheduler and reports on the main thread to its callback's success or failure method, with no
 * lifecycle transformer.
 */
package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.interfaces.callback.GetFileReverseDetailCallback;
import com.ixridex.cloudcabinet.interfaces.callback.TransferInitCallback;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 取件详情：文件清单与当面签收发起
 */
public class QujianXiangqingModel {

    public void GetFileReverseDetail(final GetFileReverseDetailCallback callback, String serialNo) {
        HttpService.getInstances().getiHttpServiceXml()
                .GetFileReverseDetail(Constant.web_url + "/GetFileReverseInfo.asmx/GetFileReverseDetail", serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::GetFileReverseDetailSuccess, callback::GetFileReverseDetailFailure);
    }

    /**
     * Calls the service's TransferInitByFileNo method but posts to the TransferInit endpoint path;
     * initiatorId and fileNo are passed through unchanged.
     */
    public void TransferInit(final TransferInitCallback callback, String initiatorId, String fileNo) {
        HttpService.getInstances().getiHttpServiceXml()
                .TransferInitByFileNo(Constant.web_url + "/transfer/Transfer.asmx/TransferInit", initiatorId, fileNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::TransferInitSuccess, callback::TransferInitFailure);
    }
}
