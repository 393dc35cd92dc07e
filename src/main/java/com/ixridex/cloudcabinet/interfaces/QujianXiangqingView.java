package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.bean.DetailBean;

import java.util.List;

public interface QujianXiangqingView {
    void notifydata();

    void showToast(String string);

    /**
     * The file reverse ID is passed as a String.
     */
    void startAnotherActivity(String FileReverseID);

    String getEmployeeId();

    /**
     * Takes the list interface, so any List implementation is accepted.
     */
    void setmData(List<DetailBean> data);

    void clearData();
}
