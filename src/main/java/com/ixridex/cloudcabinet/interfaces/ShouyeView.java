/*
 * Declares home-screen callbacks in success and failure pairs for file signing, pickup info and QR
 * code requests, plus displays of file counts and empty cabinets.
 */
package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.base.IBaseView;

public interface ShouyeView extends IBaseView {
    void signFileSuccess(String qrcode);

    void signFileFailed(String msg);

    void pickupInfoSuccess(String msg);

    void pickupInfoFailed(String msg);

    void getQRCodeSuccess(String qrId);

    void getQRCodeFailed(String qrId);

    /**
     * This is the two-count form; the three-count overload adds dealingCnt between these two.
     */
    void showFileNum(String depositCnt, String reverseCnt);

    /**
     * An overload of the two-argument form that also passes the dealing count.
     */
    void showFileNum(String depositCnt, String dealingCnt, String reverseCnt);

    void showEmptyCabinet(String emptyCabinet);
}
