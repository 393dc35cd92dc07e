/*
 * Holds only the messageId from a push's custom content; toString prints it quoted.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 信鸽推送的自定义内容
 */
public class MessageBean {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "MessageBean{messageId='" + messageId + "'}";
    }
}
