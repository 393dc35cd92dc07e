/*
 * Holds one acknowledgement message through setters only, with no getters. Unlike the
 * body-carrying message, it has qosLevel, code and two long timestamps, createTime and ACKTime,
 * but no messageBody. An unset primitive stays 0 and an unset string stays null.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * websocket 消息应答（ACK）
 */
public class BaseCommonMessage {

    private String messageId;
    private String messageType;
    private int qosLevel;
    private int direction;
    private String fromUId;
    private String toUId;
    private String code;
    private String status;
    private long createTime;
    private long ACKTime;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setQosLevel(int qosLevel) {
        this.qosLevel = qosLevel;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFromUId(String fromUId) {
        this.fromUId = fromUId;
    }

    public void setToUId(String toUId) {
        this.toUId = toUId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setACKTime(long ACKTime) {
        this.ACKTime = ACKTime;
    }
}
