package com.ixridex.cloudcabinet.interfaces;

import com.ixridex.cloudcabinet.base.IBaseView;
import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LoginView extends IBaseView {
    void showLoading();

    void hiddenLoading();

    void loginSuccess();

    void loginFail();

    /**
     * The transformer is typed to AuthRedirect, so it only fits streams that emit that type.
     */
    LifecycleTransformer<AuthRedirect> bindLifecycle();

    String getUserName();

    void setUserName(String string);

    String getPassWord();

    void setPassWord(String string);

    String getCabinetHost();

    String getPushHost();

    void showDebug();

    void hiddenDebug();

    /**
     * Reported as an int rather than a boolean.
     */
    int getDebugStatus();

}
