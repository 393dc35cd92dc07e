/*
 * Each entry pairs a code string with an int procNum; the list order does not identify a count, so
 * reading one means matching its code.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * 首页件数统计：code 为 unAssignCnt / depositCnt / reverseCnt / dealingCnt
 */
public class GetFileInfoCnt {

    private List<RptListBean> rptList;

    public List<RptListBean> getRptList() {
        return rptList;
    }

    public static class RptListBean {
        private String code;
        private int procNum;

        public String getCode() {
            return code;
        }

        public int getProcNum() {
            return procNum;
        }
    }
}
