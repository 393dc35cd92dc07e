// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.client.PendingResult): a result that is
// delivered to a callback.
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {

    void setResultCallback(ResultCallback<R> callback);
}
