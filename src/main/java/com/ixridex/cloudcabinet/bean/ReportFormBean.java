/*
 * Wraps the list of report rows; the list is null when none was received.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.ArrayList;

/**
 * 效率报表列表
 */
public class ReportFormBean {

    private ArrayList<ReportFormListBean> list;

    public ArrayList<ReportFormListBean> getList() {
        return list;
    }
}
