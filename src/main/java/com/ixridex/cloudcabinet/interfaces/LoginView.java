/*
 * Declares what the login screen must offer: loading display, success and failure results, user
 * name and password access, cabinet and push hosts, debug panel control, and an AuthRedirect
 * lifecycle transformer.
 */
package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.base.IBaseView;
import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LoginView extends IBaseView {
    void showLoading();

    void hiddenLoading();

    void loginSuccess();

    void loginFail();

    LifecycleTransformer<AuthRedirect> bindLifecycle();

    String getUserName();

    void setUserName(String string);

    String getPassWord();

    void setPassWord(String string);

    String getCabinetHost();

    String getPushHost();

    void showDebug();

    void hiddenDebug();

    int getDebugStatus();

}
