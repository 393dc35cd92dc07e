/*
 * Report list screen contract: it takes a list, refreshes it, supplies a court ID and clears its
 * data.
 */
package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.bean.ReportFormListBean;

import java.util.ArrayList;

public interface ReportFormView {
    void setData(ArrayList<ReportFormListBean> cabinetArrayList);
    void notifyData();
    String getCourtId();
    void cleanData();

}
