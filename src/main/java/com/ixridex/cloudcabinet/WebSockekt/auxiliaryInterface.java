package com.ixridex.cloudcabinet.WebSockekt;

public interface auxiliaryInterface{

    void getNetWork(boolean type);
    void getQIANHOU(String type);


}
