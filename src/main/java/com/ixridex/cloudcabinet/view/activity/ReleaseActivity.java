/*
 * Lets the user compose a notice with a title, body text and recipients, then publish it to a SOAP
 * web service. Recipients are chosen in ReleasePersonActivity, and the result comes back through
 * onActivityResult into receiveUsername. On confirm, onClick checks all three inputs before
 * pushnotice runs the request on a background thread. The thread reports success or failure to
 * MyHandler as message codes, and the handler shows a toast and closes the screen only on success.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ReleaseActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_Title;
    private EditText mEt_Content;
    private TextView mTv_PersonSelect;
    private ImageView mIv_Releaseconfirm;
    /**
     * Recipient names returned by the picker. They are also sent back to it as "selectedName" so
     * it can show the current choice.
     */
    private String receiveUsername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initViews();
        initListener();
    }

    private void initViews() {
        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText("发布公告");
        // 返回监听
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIv_Releaseconfirm = (ImageView) findViewById(R.id.iv_release_confirm);
        mEt_Title = (EditText) findViewById(R.id.et_title);
        mEt_Content = (EditText) findViewById(R.id.et_content);
        mTv_PersonSelect = (TextView) findViewById(R.id.tv_personselect);
    }

    private void initListener() {
        mIv_Releaseconfirm.setOnClickListener(this);
        mTv_PersonSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_release_confirm:
                // Title, content and recipients are checked in that order, and the first empty one
                // stops the click with its own prompt.
                if (TextUtils.isEmpty(mEt_Title.getText().toString())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(mEt_Content.getText().toString())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(receiveUsername)) {
                    Toast.makeText(this, "请选择需要通知的人员", Toast.LENGTH_LONG).show();
                    return;
                }
                // The publisher is the stored user id, while court and department go as empty
                // strings.
                pushnotice(mEt_Title.getText().toString(), mEt_Content.getText().toString(), SharedPreferencesUtil.getUserId(this), "", "", receiveUsername);
                break;
            case R.id.tv_personselect:
                Intent intent = new Intent(this, ReleasePersonActivity.class);
                intent.putExtra("selectedName", receiveUsername);
                // Request code 0 is the only case that onActivityResult handles.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous recipient string as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    receiveUsername = data.getStringExtra("selectUsername");
                    Log.i("-----", receiveUsername);
                    break;
            }
        }
    }

    /**
     * 通知公告
     */
    public void pushnotice(final String title, final String content,
                           final String pubUser, final String courtId, final String departmentId, final String userNames) {
        // The SOAP call runs off the main thread because Android forbids network access on it.
        new Thread() {
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(ReleaseActivity.this);
                String WSDL_URI = webServicePath + "/notice/NoticeManage.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "PublishNotice";

                SoapObject request = new SoapObject(nameSpace, methodName);

                request.addProperty("title", title);
                request.addProperty("content", content);
                request.addProperty("pubUser", pubUser);
                request.addProperty("courtId", courtId);
                request.addProperty("departmentId", departmentId);
                request.addProperty("userNames", userNames);

                // A SOAP 1.2 envelope with dotNet set makes ksoap2 encode the parameters in the
                // form a .NET ASMX service expects.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);
                try {
                    // A null SOAP action is passed, so only the endpoint URL and the body select
                    // the PublishNotice operation.
                    se.call(null, envelope);
                    // The response value is not used. An empty reply fails like a transport
                    // error; any other reply counts as success.
                    Object so = envelope.getResponse();
                    if (so == null) throw new IOException("empty response");
                    so.toString();
                    // Code 1 reports success to MyHandler, and code 0 is sent by both catch
                    // blocks.
                    Message msg = new Message();
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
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

    /**
     * Turns the worker thread's codes into feedback: on 1 it shows a success toast and closes the
     * activity, on 0 it shows a failure toast and leaves the form open for another try.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ReleaseActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 0:
                    Toast.makeText(ReleaseActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false marks the message as not fully handled by this callback.
            return false;
        }
    });

}
