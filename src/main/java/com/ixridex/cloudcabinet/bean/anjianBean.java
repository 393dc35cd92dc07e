/*
 * Holds four string fields from a transfer; only TransferCode and Id can be read through getters.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 移送（TransferInit）返回
 */
public class anjianBean {

    private String Code;
    private String Msg;
    private String TransferCode;
    private String Id;

    public String getTransferCode() {
        return TransferCode;
    }

    public String getId() {
        return Id;
    }
}
