/*
 * Lets the signed-in user change their password through a SOAP service. The button handler checks
 * that all three fields are filled and that the new password matches its confirmation. ModifyPwd
 * then sends the stored user id with the old and new passwords from a worker thread. The result
 * returns to a main-thread Handler as a numbered message: 0 shows a failure toast and keeps the
 * screen open, and 1 shows success and closes it. The service address is the one LoginActivity
 * stored in SharedPreferencesUtil.
 */
package com.ixridex.cloudcabinet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ModifyPwdActivity ==>";
    private EditText mEt_Oldpwd;
    private EditText mEt_Newpwd;
    private EditText mEt_Againpwd;
    private Button mBtn_Modifypwd;
    private RelativeLayout mRl_Back;

    /**
     * Built on the main thread, so messages posted from the worker thread in ModifyPwd are handled
     * there. Code 0 means failure and code 1 means success.
     */
    private Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(ModifyPwdActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ModifyPwdActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        //初始化控件
        initViews();
        //初始化事件
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView mTv_Title = findViewById(R.id.tv_title);
        mTv_Title.setText("修改密码");

        mRl_Back = findViewById(R.id.rl_Back);
        mEt_Oldpwd = findViewById(R.id.et_oldpwd);
        mEt_Newpwd = findViewById(R.id.et_newpwd);
        mEt_Againpwd = findViewById(R.id.et_againpwd);
        mBtn_Modifypwd = findViewById(R.id.btn_modifypwd);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mBtn_Modifypwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Back:
                finish();
                break;
            case R.id.btn_modifypwd:
                String oldpwd = mEt_Oldpwd.getText().toString();
                String newpwd = mEt_Newpwd.getText().toString();
                String againpwd = mEt_Againpwd.getText().toString();
                // Checks run in order and the first one that fails shows its toast and stops. For
                // example, an empty old password is reported even if the other fields are also
                // empty.
                if(TextUtils.isEmpty(oldpwd)){
                    Toast.makeText(this,"原密码不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(newpwd)){
                    Toast.makeText(this,"新密码不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(againpwd)){
                    Toast.makeText(this,"确认密码不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // TextUtils.equals compares the text content, so two separately typed but
                // identical strings pass.
                if(!TextUtils.equals(newpwd,againpwd)){
                    Toast.makeText(this,"两次密码不同！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user name comes from the value stored at login, not from a field on this
                // screen.
                ModifyPwd(SharedPreferencesUtil.getUserId(this), oldpwd, newpwd);
                break;
        }
    }

    /**
     * 调用Web服务修改密码
     */
    public void ModifyPwd(String username, String oldpwd,String newpwd) {
        // The SOAP call does network I/O, which Android forbids on the main thread, so it runs
        // here and reports back only through MyHandler.
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(ModifyPwdActivity.this);
                final String WSDL_URI = webServicePath + "/ChangePwd.asmx?WSDL"; //wsdl 的 uri
                final String nameSpace = "http://tempuri.org/";//namespace
                final String methodName = "ChangePassword";  //要调用的方法名称
                final SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("username", username);
                request.addProperty("oldpwd", oldpwd);
                request.addProperty("newpwd", newpwd);
                // A SOAP 1.2 envelope; dotNet = true makes ksoap2 encode the request the way .NET
                // services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);
                try {
                    se.call(null, envelope);//调用
                    Object response = envelope.getResponse();
                    // A null response is turned into an IOException so that it reaches the failure
                    // message below.
                    if (response == null) throw new IOException("empty response");
                    // Only the exact reply "-1" counts as failure; any other reply, such as "0" or
                    // "1", is treated as success.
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
                    // Network and SOAP parse errors both become message 0, so the screen stays
                    // open for another try.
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
