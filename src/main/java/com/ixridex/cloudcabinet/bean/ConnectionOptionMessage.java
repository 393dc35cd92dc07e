/*
 * Holds an int option type and string option, connection, server and user ids. It also has a
 * string creation time and a nested context with a client UUID and mode. Every field is set
 * through a setter only. The nested ContextBean has to be built, filled and passed to setContext
 * separately, and it stays null otherwise.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 账户在其他设备登陆（断开）消息的消息体
 */
public class ConnectionOptionMessage {

    private int optionTypeId;
    private String option;
    private String connectId;
    private String serverId;
    private String userId;
    private String createTime;
    private ContextBean context;

    public void setOptionTypeId(int optionTypeId) {
        this.optionTypeId = optionTypeId;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setConnectId(String connectId) {
        this.connectId = connectId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public static class ContextBean {
        private String clientUUID;
        private String mode;

        public void setClientUUID(String clientUUID) {
            this.clientUUID = clientUUID;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }
}
