package com.ixridex.cloudcabinet.interfaces;

/**
 * A view contract with only toast, finish and employee ID access.
 */
public interface QrcodeView {
    void showToast(String msg);

    void finishActivity();

    /**
     * The ID is returned as a String.
     */
    String getEmployeeId();
}
