/*
 * Reports the result of a transfer cancel request: the raw response string or the error.
 */
package com.ixridex.cloudcabinet.interfaces.callback;

public interface TransferCancelCallback {
    void TransferCancelSuccess(String data);
    void TransferCancelFailure(Throwable e);
}
