/*
 * Five string fields, each filled by its own setter and none readable back through a method; a
 * caller that skips a setter leaves that field null.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 客户端信息：认证转发的请求体，也是 websocket 的绑定消息
 */
public class ClientInfo {

    private String userId;
    private String mobileType;
    private String clientUUID;
    private String mode;
    private String version;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setClientUUID(String clientUUID) {
        this.clientUUID = clientUUID;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
