/*
 * Signs a user in to the cabinet service and stores the returned profile in SharedPreferences,
 * reporting each outcome to the attached LoginView. loginVerify is the entry point. It rejects
 * empty credentials, and when debug status is 0 it stores the typed hosts as service, websocket
 * and CMS URLs. If a service URL is stored it calls login directly. Otherwise redirect first asks
 * a fixed auth endpoint for server endpoints and feature flags, and only then logs in. login
 * treats the reply "0" as rejection and any other reply as profile JSON to save. The view comes
 * from attachView in the constructor, and detachView drops it.
 */
package com.ixridex.cloudcabinet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.base.BasePresenter;
import com.ixridex.cloudcabinet.base.BeanCallBack;
import com.ixridex.cloudcabinet.base.IBaseView;
import com.ixridex.cloudcabinet.base.StringCallBack;
import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.ixridex.cloudcabinet.bean.ClientInfo;
import com.ixridex.cloudcabinet.bean.LoginIndex;
import com.ixridex.cloudcabinet.interfaces.LoginView;
import com.ixridex.cloudcabinet.model.LoginModel;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter {
    private LoginModel loginModel;//Model层
    private LoginView loginView;
    private Context context;

    /**
     * attachView casts the given view, so the view passed here must be a LoginView.
     */
    public LoginPresenter(Context context, LoginView loginView) {
        this.context = context;
        loginModel = new LoginModel();
        attachView(loginView);
    }

    /**
     * Constant.web_url is shared static state, reloaded from preferences on every call so URLs
     * just written by loginVerify, redirect or selectLocalUrl take effect. The request goes to
     * that base plus "/Login.asmx/LgoinIndex"; for example, a base ending in "/cabinetservice"
     * gives ".../cabinetservice/Login.asmx/LgoinIndex".
     */
    private void login(final String userName, final String passWord) {
        Constant.web_url = SharedPreferencesUtil.getUrl(context);
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.web_url);
        sb.append("/Login.asmx/LgoinIndex");
        loginModel.login(sb.toString(), userName, passWord, new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // The literal reply "0" means rejected credentials. Any other body is parsed as
                // LoginIndex and saved before loginSuccess, so the stored profile is already there
                // when the view reacts.
                if (!TextUtils.equals(response, "0")) {
                    LoginIndex bean = CommonUtils.parseJsonClass(response, LoginIndex.class);
                    saveLoginData(bean);
                    loginView.loginSuccess();
                } else {
                    loginView.loginFail();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Transport errors are shown to the user the same way as rejected credentials.
                loginView.loginFail();
            }
        }, loginView.bindLifecycleString());
    }

    /**
     * The fields are checked with TextUtils.isEmpty, so both null and "" are rejected before any
     * request is made. The loading indicator is hidden because no callback will arrive to hide it.
     */
    public void loginVerify() {
        String userName = loginView.getUserName();
        String passWord = loginView.getPassWord();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            loginView.hiddenLoading();
            loginView.showToast("用户名或密码不能为空！");
        } else {
            if (loginView.getDebugStatus() == 0) {
                String cabinetHost = loginView.getCabinetHost();
                String pushHost = loginView.getPushHost();
                if (!TextUtils.isEmpty(cabinetHost))
                    SharedPreferencesUtil.setUrl(context, "http://" + cabinetHost + "/cabinetservice");
                if (!TextUtils.isEmpty(pushHost)) {
                    SharedPreferencesUtil.setWsurl(context, pushHost);
                    SharedPreferencesUtil.setCmsurl(context, "http://" + pushHost + "/cms");
                }
            }
            // A stored service URL, including one just written above, skips the redirect lookup.
            // Only an empty one sends the user through redirect before login.
            if (TextUtils.isEmpty(SharedPreferencesUtil.getUrl(context))) {
                redirect(userName, passWord);
            } else {
                login(userName, passWord);
            }
        }
    }

    /**
     * The request body is a ClientInfo JSON with only the user id set. The password is not sent
     * here; it is only carried forward to login.
     */
    private void redirect(final String username, String password) {
        final ClientInfo clientInfo = new ClientInfo();
        clientInfo.setUserId(username);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(clientInfo));
        loginModel.redirect("http://203.0.113.1:9090/auth/redirect/", requestBody, new BeanCallBack<AuthRedirect>() {
            @Override
            public void onSuccess(AuthRedirect authRedirect) {
                // Every feature of every server is scanned. Only the three codes listed below
                // store their enabled flag, and any other code is ignored.
                for (int i = 0; i < authRedirect.getServers().size(); i++) {
                    for (int m = 0; m < authRedirect.getServers().get(i).getAppFeatures().size(); m++) {
                        switch (authRedirect.getServers().get(i).getAppFeatures().get(m).getCode()) {
                            case "PHP_001":
                                SharedPreferencesUtil.savePHP_001(context, authRedirect.getServers().get(i).getAppFeatures().get(m).isEnable());
                                break;
                            case "FPS_001":
                                SharedPreferencesUtil.saveFPS_001(context, authRedirect.getServers().get(i).getAppFeatures().get(m).isEnable());
                                break;
                            case "FPS_002":
                                SharedPreferencesUtil.saveFPS_002(context, authRedirect.getServers().get(i).getAppFeatures().get(m).isEnable());
                                break;
                            default:
                                break;
                        }
                    }
                    // Endpoints are matched by app name. A cabinetservice entry starts the login,
                    // using its request base or, if that is blank, the username-prefix table. A
                    // cms entry stores its request base. A websocket entry stores its host and
                    // port rather than a request base.
                    for (int j = 0; j < authRedirect.getServers().get(i).getEndpoint().size(); j++) {
                        String APPName = authRedirect.getServers().get(i).getEndpoint().get(j).getAppName();
                        switch (APPName) {
                            case "cabinetservice":
                                if (TextUtils.isEmpty(authRedirect.getServers().get(i).getEndpoint().get(j).getRequestBase())) {
                                    selectLocalUrl(username, password);
                                } else {
                                    SharedPreferencesUtil.setUrl(context, authRedirect.getServers().get(i).getEndpoint().get(j).getRequestBase());
                                    login(username, password);
                                }
                                break;
                            case "cms":
                                SharedPreferencesUtil.setCmsurl(context, authRedirect.getServers().get(i).getEndpoint().get(j).getRequestBase());
                                break;
                            case "websocket":
                                SharedPreferencesUtil.setWsurl(context, authRedirect.getServers().get(i).getEndpoint().get(j).getEndpointHostPort());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed redirect lookup is reported to the view as a login failure.
                loginView.loginFail();
            }
        }, loginView.bindLifecycle());
    }

    /**
     * Numeric ids are stored as strings through String.valueOf. The user name is also passed to
     * the Umeng analytics profile sign-in.
     */
    private void saveLoginData(LoginIndex bean) {
        SharedPreferencesUtil.saveEmployeeId(context, String.valueOf(bean.getEmployeeID()));
        SharedPreferencesUtil.saveUserId(context, bean.getUserName());
        SharedPreferencesUtil.saveTruthName(context, bean.getName());
        SharedPreferencesUtil.savepwd(context, bean.getPWD());
        SharedPreferencesUtil.saveICCode(context, bean.getRFIDData());
        SharedPreferencesUtil.saveUserCode(context, bean.getIDCardNO());
        SharedPreferencesUtil.savetel(context, bean.getPersonalPhone());
        SharedPreferencesUtil.saveCourtId(context, String.valueOf(bean.getCourtID()));
        SharedPreferencesUtil.saveCourtName(context, bean.getCourtName());
        SharedPreferencesUtil.setDepartmentName(context, bean.getDepartmentName());
        SharedPreferencesUtil.setDepartmentId(context, String.valueOf(bean.getDepartmentID()));
        SharedPreferencesUtil.setIdtype(context, bean.getIDType());
        SharedPreferencesUtil.setUserqrcode(context, bean.getAuthType());
        SharedPreferencesUtil.setShowReport(context, bean.getShowReport());
        MobclickAgent.onProfileSignIn(bean.getUserName());
    }

    //按用户名前缀选择服务地址，再登录
    private void selectLocalUrl(String username, String pwd) {
        // indexOf(...) == 0 acts as a prefix test, and branches are tried in order, so the first
        // matching prefix wins. For example, "53001" fails the first four prefixes and matches
        // "53". A name matching no prefix gets the last URL. loginVerify has already rejected null
        // and empty names.
        if (username.indexOf("3201") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://server1.example:8077/cabinetservice");
        } else if (username.indexOf("3205") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.2:8079/cabinetservice");
        } else if (username.indexOf("3206") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.3:8079/cabinetservice");
        } else if (username.indexOf("8888") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.1:8079/cabinetservice");
        } else if (username.indexOf("53") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.4:8079/cabinetservice");
        } else if (username.indexOf("140700") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.5:8079/cabinetservice");
        } else if (username.indexOf("4601") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.6:8079/cabinetservice");
        } else if (username.indexOf("320903") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.7:8079/cabinetservice");
        } else if (username.indexOf("3204") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.8:18079/cabinetservice");
        } else if (username.indexOf("3210") == 0) {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.9:28079/cabinetservice");
        } else {
            SharedPreferencesUtil.setUrl(context, "http://203.0.113.10:8079/cabinetservice");
        }
        login(username, pwd);
    }

    @Override
    public void attachView(IBaseView iBaseView) {  //绑定View层
        loginView = (LoginView) iBaseView;
    }

    @Override
    public void detachView() {
        if (loginView != null) {
            loginView = null;
        }
    }
}
