/*
 * Shows the details of one notice. onCreate loads the layout, and initViews binds four text views,
 * then passes the "noticeId" intent extra to getnoticedetail. getnoticedetail calls the
 * GetNoticeDetail SOAP method on a background thread, reads title, publishTime, pubUserName and
 * content from the JSON "data" object, and sends them to MyHandler in a Bundle. The handler
 * callback writes into the same four view fields that initViews assigns. Message code 1 fills the
 * views, and code 0 shows a load-failure toast.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公告详情
 */

public class NoticexiangqingActivity extends BaseActivity {
    private TextView mTv_Title;
    private TextView mTv_Time;
    private TextView mTv_Name;
    private TextView mTv_Content;
    /**
     * Result channel from the worker thread. Code 1 carries a Bundle keyed "title", "publishTime",
     * "pubUserName" and "content". Code 0 means the call, the response or the JSON parsing failed.
     * Any other code falls through the switch and does nothing.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(NoticexiangqingActivity.this,"数据加载失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The worker sends code 1 only after it has put all four keys into the Bundle,
                    // so every view here gets a value from the reply.
                    mTv_Title.setText(msg.getData().getString("title"));
                    mTv_Time.setText(msg.getData().getString("publishTime"));
                    mTv_Name.setText(msg.getData().getString("pubUserName"));
                    mTv_Content.setText(msg.getData().getString("content"));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticexiangqing);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("公告详情");
        View rlBack = findViewById(R.id.rl_Back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is absent, null is passed on to getnoticedetail.
        String noticeId = getIntent().getStringExtra("noticeId");
        // The view fields are assigned before getnoticedetail starts its thread, so they are
        // already set when the handler uses them.
        mTv_Title = (TextView) findViewById(R.id.tv_ajhnum);
        mTv_Time = (TextView) findViewById(R.id.tv_timenum);
        mTv_Name = (TextView) findViewById(R.id.tv_typenum);
        mTv_Content = (TextView) findViewById(R.id.tv_contentnum);

        getnoticedetail(noticeId);
    }
    private void initListener() {
    }

    /**
     * Runs on its own thread because se.call blocks on the network. The service address is the
     * base URL from SharedPreferencesUtil with "/notice/NoticeManage.asmx?WSDL" appended, read
     * inside the thread.
     */
    public void getnoticedetail(final String noticeId) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(NoticexiangqingActivity.this);
                String WSDL_URI = webServicePath + "/notice/NoticeManage.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetNoticeDetail";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("noticeId", noticeId);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // The request uses a SOAP 1.2 envelope, and dotNet switches ksoap2 to the
                // parameter encoding an ASP.NET web service expects.
                envelope.dotNet = true;
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);
                try {
                    se.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A null response would fail at toString. Throwing IOException instead routes
                    // it into the same failure message as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The reply is JSON text. For example,
                    // {"data":{"title":"T","publishTime":"P","pubUserName":"U","content":"C"}}
                    // yields a Bundle with those four strings. A missing key, or a "data" that is
                    // not an object, throws JSONException, which also ends in code 0.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("publishTime", jsonObject.getString("publishTime"));
                    bundle.putString("title", jsonObject.getString("title"));
                    bundle.putString("content", jsonObject.getString("content"));
                    bundle.putString("pubUserName", jsonObject.getString("pubUserName"));
                    msg.setData(bundle);
                    msg.what = 1;
                    MyHandler.sendMessage(msg);

                } catch (IOException e) {
                    // All three catch branches send code 0, so the user sees the same toast
                    // whatever failed.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                }

            }
        }.start();
    }

}
