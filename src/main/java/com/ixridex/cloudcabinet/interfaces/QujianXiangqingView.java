package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.bean.DetailBean;

import java.util.List;

public interface QujianXiangqingView {
    void notifydata();

    void showToast(String string);

    /**
     * Opens the QR screen for the transfer code that TransferInit returned.
     */
    void startAnotherActivity(String transferCode);

    String getEmployeeId();

    void setmData(List<DetailBean> data);

    void clearData();
}
