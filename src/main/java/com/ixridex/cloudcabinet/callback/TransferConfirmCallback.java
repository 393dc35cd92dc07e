/*
 * Callback with a success method taking a result string and a failure method taking a Throwable.
 */
package com.ixridex.cloudcabinet.callback;

public interface TransferConfirmCallback {

    void TransferConfirmSuccess(String result);

    void TransferConfirmFailure(Throwable ex);

}
