/*
 * Four string fields with getters only; createDate stays text here, so any date parsing happens
 * wherever it is read.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 一条报表：标题、页面地址、日期、法院
 */
public class ReportFormListBean {

    private String title;
    private String simplePageUrl;
    private String createDate;
    private String courtName;

    public String getTitle() {
        return title;
    }

    public String getSimplePageUrl() {
        return simplePageUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCourtName() {
        return courtName;
    }
}
