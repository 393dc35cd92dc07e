package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.bean.ReportFormListBean;

import java.util.ArrayList;

public interface ReportFormView {
    /**
     * Requires an ArrayList, not just any List, so callers must pass that concrete type.
     */
    void setData(ArrayList<ReportFormListBean> cabinetArrayList);
    void notifyData();
    String getCourtId();
    void cleanData();

}
