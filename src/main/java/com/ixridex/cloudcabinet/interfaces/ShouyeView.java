package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.base.IBaseView;

public interface ShouyeView extends IBaseView {
    void signFileSuccess(String qrcode);

    void signFileFailed(String msg);

    void pickupInfoSuccess(String msg);

    void pickupInfoFailed(String msg);

    void getQRCodeSuccess(String qrId);

    /**
     * The failure callback still receives a string parameter.
     */
    void getQRCodeFailed(String qrId);

    void showFileNum(String number, String state);

    /**
     * An overload of the two-argument form that also passes a cabinet address.
     */
    void showFileNum(String number, String state, String cabinetAddress);

    void showEmptyCabinet(String emptyCabinet);
}
