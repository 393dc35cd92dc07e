/*
 * Reports the result of a transfer confirm request: the raw response string or the error.
 */
package com.ixridex.cloudcabinet.interfaces.callback;

public interface TransferConfirmCallback {
    void TransferConfirmSuccess(String data);
    void TransferConfirmFailure(Throwable e);
}
