/*
 * A login screen that collects a username, password and two host fields and hands the check to a
 * LoginPresenter, which reports back through the LoginView methods implemented here. Pressing
 * login opens a loading dialog and calls loginVerify; the presenter then calls loginSuccess or
 * loginFail, and both close the dialog. When started with the extras TIP = "BREAK" and a non-empty
 * toUId, it shows a notice dialog and fills the username with toUId. Ten taps on the image, while
 * the username field holds one fixed value, show or hide the ll_yincang panel.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.ixridex.cloudcabinet.interfaces.LoginView;
import com.ixridex.cloudcabinet.presenter.LoginPresenter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.Util;
import com.ixridex.cloudcabinet.widget.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    private Button mBtn_Login;
    private LoadingDialog.Builder builder;
    private LoadingDialog loadingDialog;
    private ImageView imageView;
    /**
     * Counts image taps while the username matches. It is reset to 0 only when the panel toggles,
     * so taps made earlier still count toward the next toggle.
     */
    private int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept in basePresenter and cast back to LoginPresenter in onClick; it is created before
        // the views are looked up.
        basePresenter = new LoginPresenter(this, this);
        initViews();
        initListener();
    }

    private void initViews() {
        mBtn_Login = findViewById(R.id.btn_login);
        imageView = findViewById(R.id.iv_logincloud);
        String tip = getIntent().getStringExtra("TIP");
        String toUId = getIntent().getStringExtra("toUId");
        // Both extras must be non-empty, and only the "BREAK" tip does anything.
        if (!TextUtils.isEmpty(tip) && !TextUtils.isEmpty(toUId)) {
            if ("BREAK".equals(tip)) {
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("注意")
                        .setMessage("您的账号在另一台设备登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                // The username field is filled with the account from the intent, so the user only
                // has to enter the password.
                setUserName(toUId);
            }
        }
    }

    private void initListener() {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is read again on every tap, so editing the field pauses the
                // counting but keeps the count.
                if ("dqist".equals(getUserName())) {
                    times++;
                    // Example: on the tenth tap the panel flips and times drops to 0, so ten more
                    // taps are needed to flip it back. If the panel is neither VISIBLE nor GONE,
                    // neither branch runs and times keeps rising.
                    if (times >= 10) {
                        if (findViewById(R.id.ll_yincang).getVisibility() == View.VISIBLE) {
                            hiddenDebug();
                            times = 0;
                        } else if (findViewById(R.id.ll_yincang).getVisibility() == View.GONE) {
                            showDebug();
                            times = 0;
                        }
                    }
                }
            }
        });
        mBtn_Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The dialog opens before the request; hiddenLoading in loginSuccess or loginFail
                // closes it.
                showLoading();
                ((LoginPresenter) basePresenter).loginVerify();
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        // The builder is made once and reused, but each call creates and shows a new dialog and
        // overwrites loadingDialog.
        if (builder == null) {
            builder = new LoadingDialog.Builder(this)
                    .setShowMessage(false)
                    .setCancelable(false);
        }
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    @Override
    public void hideDialog() {
        // Needs a previous showDialog call, because loadingDialog is only assigned there. Only the
        // most recently created dialog is dismissed.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        mApp.exitBy2Click(this);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hiddenLoading() {
        hideDialog();
    }

    @Override
    public String getUserName() {
        // The field is looked up on every call, so the value is always the current text, or an
        // empty string.
        EditText et_username = (EditText) findViewById(R.id.et_username);
        return et_username.getText().toString();
    }

    @Override
    public String getPassWord() {
        EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
        return et_pwd.getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        EditText et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(userName);
    }

    @Override
    public void setPassWord(String passWord) {
        EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd.setText(passWord);
    }

    @Override
    public void showDebug() {
        findViewById(R.id.ll_yincang).setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenDebug() {
        findViewById(R.id.ll_yincang).setVisibility(View.GONE);
    }

    @Override
    public int getDebugStatus() {
        // Returns the raw View visibility constant; showDebug and hiddenDebug only ever set
        // VISIBLE or GONE.
        return findViewById(R.id.ll_yincang).getVisibility();
    }

    @Override
    public void loginSuccess() {

        hiddenLoading();
        // Tags Bugly crash reports with the user id stored in SharedPreferencesUtil.
        CrashReport.setUserId(SharedPreferencesUtil.getUserId(this));
        Util.isShowProgress(LoginActivity.this, false);
        Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
        // NEW_TASK together with CLEAR_TASK empties the task, so this screen is removed and Back
        // from MainActivity cannot return to it.
        startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

    }

    @Override
    public void loginFail() {
        hiddenLoading();
        Util.isShowProgress(LoginActivity.this, false);
        Toast.makeText(this, "登录失败!", Toast.LENGTH_SHORT).show();
        // Stored preferences are reset after every failed login.
        SharedPreferencesUtil
                .reset(LoginActivity.this);
    }

    @Override
    public String getCabinetHost() {
        EditText et_ID1 = findViewById(R.id.et_ID1);
        // Returned as typed, with no trimming or format check.
        return et_ID1.getText().toString();
    }

    @Override
    public String getPushHost() {
        EditText et_ID2 = findViewById(R.id.et_ID2);
        return et_ID2.getText().toString();
    }

    @Override
    public LifecycleTransformer<AuthRedirect> bindLifecycle() {
        // The stream ends at ActivityEvent.DESTROY, so presenter callbacks stop after the activity
        // is destroyed. bindLifecycleString differs only in its element type.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public LifecycleTransformer<String> bindLifecycleString() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }
}
