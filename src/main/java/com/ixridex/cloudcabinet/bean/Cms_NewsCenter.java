/*
 * Read-only message-list result in which data holds the messages. Each message has an id, a
 * material serial number, a receipt time stored as a long, and content, status and type as
 * strings. toString prints every field of one message, quoting the string fields and leaving the
 * time as a bare number.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * CMS 消息中心列表：data 为消息
 */
public class Cms_NewsCenter {

    private List<NewsData> data;

    public List<NewsData> getData() {
        return data;
    }

    public static class NewsData {
        private String userMessageId;
        private String materialSerialNo;
        private long receiptTimeSec;
        private String content;
        private String status;
        private String type;

        public String getUserMessageId() {
            return userMessageId;
        }

        public String getMaterialSerialNo() {
            return materialSerialNo;
        }

        public long getReceiptTimeSec() {
            return receiptTimeSec;
        }

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            // A null string field prints as quoted text, e.g. content='null', because string
            // concatenation turns null into that word.
            return "NewsData{userMessageId='" + userMessageId + "', materialSerialNo='" + materialSerialNo
                    + "', receiptTimeSec=" + receiptTimeSec + ", content='" + content
                    + "', status='" + status + "', type='" + type + "'}";
        }
    }
}
