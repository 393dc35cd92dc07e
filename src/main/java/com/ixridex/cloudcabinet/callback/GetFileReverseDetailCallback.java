/*
 * Callback with a success method taking a result string and a failure method taking a Throwable.
 */
package com.ixridex.cloudcabinet.callback;

public interface GetFileReverseDetailCallback {

    void GetFileReverseDetailSuccess(String result);

    void GetFileReverseDetailFailure(Throwable ex);

}
