/*
 * Read-only redirect response made of a list of servers. Each server holds feature switches, a
 * code with an enable flag, and endpoints, each with an app name, request base and host:port.
 * Fields have only getters. A missing list, such as an absent servers entry, comes back as null,
 * not as an empty list.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * 认证服务器 /auth/redirect 返回：各服务器的功能开关和服务地址
 */
public class AuthRedirect {

    private List<ServersBean> servers;

    public List<ServersBean> getServers() {
        return servers;
    }

    public static class ServersBean {
        private List<AppFeaturesBean> appFeatures;
        private List<EndpointBean> endpoint;

        public List<AppFeaturesBean> getAppFeatures() {
            return appFeatures;
        }

        public List<EndpointBean> getEndpoint() {
            return endpoint;
        }
    }

    public static class AppFeaturesBean {
        private String code;
        private boolean enable;

        public String getCode() {
            return code;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    public static class EndpointBean {
        private String appName;
        private String requestBase;
        private String endpointHostPort;

        public String getAppName() {
            return appName;
        }

        public String getRequestBase() {
            return requestBase;
        }

        public String getEndpointHostPort() {
            return endpointHostPort;
        }
    }
}
