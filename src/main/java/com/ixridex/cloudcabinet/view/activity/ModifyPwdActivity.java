/*
 * A change-password screen. It checks the three fields on the UI thread, then calls the SOAP
 * ChangePassword method on a new thread with the stored user id. The thread reports back through
 * MyHandler: message 0 shows a failure toast, and message 1 shows a success toast and closes the
 * screen.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyPwdActivity ==>";
    private RelativeLayout mRl_Back;
    private EditText mEt_Oldpwd, mEt_Newpwd, mEt_Againpwd;
    private Button mBtn_Modifypwd;

    /**
     * what 0 means failure and what 1 means success; any other value is ignored. Returning false
     * lets the message go on to default handling.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ModifyPwdActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ModifyPwdActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initViews();
        initListener();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mEt_Oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        mEt_Newpwd = (EditText) findViewById(R.id.et_newpwd);
        mEt_Againpwd = (EditText) findViewById(R.id.et_againpwd);
        mBtn_Modifypwd = (Button) findViewById(R.id.btn_modifypwd);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mBtn_Modifypwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Back://返回
                finish();
                break;
            case R.id.btn_modifypwd://修改密码
                String oldpwd = mEt_Oldpwd.getText().toString();
                String newpwd = mEt_Newpwd.getText().toString();
                String againpwd = mEt_Againpwd.getText().toString();
                // Checks run in order and only the first problem is shown. The mismatch check
                // needs all three fields filled; for example, "abc" and "abd" give the "passwords
                // differ" toast.
                if (TextUtils.isEmpty(oldpwd)) {
                    Toast.makeText(this, "原密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newpwd)) {
                    Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(againpwd)) {
                    Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(newpwd, againpwd)) {
                    Toast.makeText(this, "两次密码不同！", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored user id is sent as the username parameter.
                    ModifyPwd(SharedPreferencesUtil.getUserId(this), oldpwd, newpwd);
                }
                break;
            default:
                break;
        }
    }

    public void ModifyPwd(final String username, final String oldpwd, final String newpwd) {
        // A new thread is started for each request, because the SOAP call blocks on the network.
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(ModifyPwdActivity.this);
                String WSDL_URI = webServicePath + "/ChangePwd.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "ChangePassword";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("username", username);
                request.addProperty("oldpwd", oldpwd);
                request.addProperty("newpwd", newpwd);
                // Uses a SOAP 1.2 envelope; dotNet = true makes ksoap2 format the request the way
                // .NET ASMX services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);
                try {
                    /**
                     * 调用 WebService
                     */
                    se.call(null, envelope);
                    /**
                     * 获取返回的结果
                     */
                    Object response = envelope.getResponse();
                    // A null response is turned into an IOException so it takes the same failure
                    // path as network errors.
                    if (response == null) throw new IOException("empty response");
                    // Only the exact text "-1" counts as failure; any other response, for example
                    // "0", is reported as success.
                    if (response.toString().equals("-1")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // Network and XML parse errors both send message 0, so the user sees the same
                    // failure toast.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
