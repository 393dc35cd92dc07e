/*
 * Report rows in a list, each with a title and two int totals, processTotal and fileTotal; a
 * missing number reads as 0 and a missing list as null.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * 件数统计报表
 */
public class GetCntReport {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private int processTotal;
        private int fileTotal;

        public String getTitle() {
            return title;
        }

        public int getProcessTotal() {
            return processTotal;
        }

        public int getFileTotal() {
            return fileTotal;
        }
    }
}
