/*
 * Fetches the efficiency report list for a court id and passes the unwrapped JSON text to the
 * callback on the main thread.
 */
package com.ixridex.cloudcabinet.model;

import com.ixridex.cloudcabinet.interfaces.callback.getEffiencyListCallback;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpData;
import com.ixridex.cloudcabinet.util.HttpService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 效率报表列表 (JSON 接口：应答为包着 ASMX XML 的字符串，取出根元素文本再交给回调)
 */
public class ReportFormModel {

    public void getEffiencyList(final getEffiencyListCallback callback, String courtId) {
        // xmlPull sits after subscribeOn and before observeOn, so the XML unwrapping runs on the
        // IO thread. A parse failure yields "" rather than an error, so the callback then receives
        // an empty string.
        HttpService.getInstances().getiHttpService()
                .getEffiencyList(Constant.web_url + "/report/ReportForm.asmx/getEffiencyList", courtId)
                .subscribeOn(Schedulers.io())
                .map(HttpData::xmlPull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::getEffiencyListSuccess, callback::getEffiencyListFailure);
    }
}
