/*
 * Callbacks that deliver network availability and the foreground/background state.
 */
package com.ixridex.cloudcabinet.WebSockekt;

public interface auxiliaryInterface{

    void getNetWork(boolean available);
    void getQIANHOU(String type);


}
