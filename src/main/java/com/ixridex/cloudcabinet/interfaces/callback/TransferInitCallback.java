/*
 * Reports the result of a transfer init request: the raw response string or the error.
 */
package com.ixridex.cloudcabinet.interfaces.callback;

public interface TransferInitCallback {
    void TransferInitSuccess(String data);
    void TransferInitFailure(Throwable e);
}
