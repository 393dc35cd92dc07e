/*
 * Reports the result of a file reverse detail request: the raw response string or the error.
 */
package com.ixridex.cloudcabinet.interfaces.callback;

public interface GetFileReverseDetailCallback {
    void GetFileReverseDetailSuccess(String data);
    void GetFileReverseDetailFailure(Throwable e);

}
