/*
 * Lets a QR screen show messages, close itself and supply an employee ID.
 */
package com.ixridex.cloudcabinet.interfaces;

public interface QrcodeView {
    void showToast(String msg);

    void finishActivity();

    String getEmployeeId();
}
