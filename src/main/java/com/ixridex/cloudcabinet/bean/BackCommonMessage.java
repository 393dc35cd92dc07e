/*
 * Holds one reply or disconnect message with a string body. Every field has a setter and none has
 * a getter, so code can fill it but not read it back. direction is an int and messageBody is plain
 * text, so any structured body must be turned into a string before it is set.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * websocket 带消息体的应答/断开消息
 */
public class BackCommonMessage {

    private String messageId;
    private String messageType;
    private String messageBody;
    private int direction;
    private String fromUId;
    private String toUId;
    private String status;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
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

    public void setStatus(String status) {
        this.status = status;
    }
}
