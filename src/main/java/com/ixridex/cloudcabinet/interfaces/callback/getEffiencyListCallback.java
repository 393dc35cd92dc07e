/*
 * Reports the result of the getEffiencyList request: the raw response string or the error.
 */
package com.ixridex.cloudcabinet.interfaces.callback;

public interface getEffiencyListCallback {
    void getEffiencyListSuccess(String data);
    void getEffiencyListFailure(Throwable e);
}
