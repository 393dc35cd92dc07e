/*
 * Shows one notice's title, publish time, publisher and content, fetched by id through a SOAP
 * call. getnoticedetail runs the call on a new background thread, reads the response as a JSON
 * string and posts the four fields in a Bundle to MyHandler; any caught failure posts what 0
 * instead, which shows a toast. The handler applies the values to the text views on the main
 * thread.
 */
package com.ixridex.cloudcabinet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//公告详情页面
public class NoticexiangqingActivity extends AppCompatActivity {
    private TextView mTv_Title; //标题txt
    private TextView mTv_Time;  //时间txt
    private TextView mTv_Name;  //发布人txt
    private TextView mTv_Content; //内容txt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticexiangqing);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("公告详情");
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // noticeId comes from the launching intent and is sent unchanged as the SOAP parameter.
        String  noticeId = getIntent().getStringExtra("noticeId");
        mTv_Title = (TextView) findViewById(R.id.tv_ajhnum);
        mTv_Time = (TextView) findViewById(R.id.tv_timenum);
        mTv_Name = (TextView) findViewById(R.id.tv_typenum);
        mTv_Content = (TextView) findViewById(R.id.tv_contentnum);

        getnoticedetail(noticeId);
    }

    private void initListener() {

    }

    //根据公告Id，获取公告详情的接口
    public void getnoticedetail(final String noticeId) {
        // The SOAP call blocks, so it runs on a plain thread and reaches the views only through
        // MyHandler.
        new Thread() {
            public void run() {
                String url = SharedPreferencesUtil.getUrl(NoticexiangqingActivity.this);
                // Built from getUrl, a different stored base from the getCmsurl one used by the
                // message screens.
                String urlweb = url+"/notice/NoticeManage.asmx?WSDL";
                String service="http://tempuri.org/";
                String methodName="GetNoticeDetail";
                SoapObject soapObject =new SoapObject(service,methodName);
                soapObject.addProperty("noticeId",noticeId);
                // SOAP 1.2 envelope; dotNet is set because the endpoint is an ASP.NET .asmx
                // service.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut=soapObject;
                envelope.dotNet=true;
                HttpTransportSE transportSE = new HttpTransportSE(urlweb);
                try {
                    // A null SOAP action is passed, so the method is identified only by the
                    // namespace and method name in the body.
                    transportSE.call(null,envelope);
                    Object object = envelope.getResponse();
                    // A null response is turned into an IOException so it follows the same failure
                    // path as a transport error.
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    // The response's string form must be JSON with a data object holding
                    // publishTime, title, content and pubUserName; if any is missing, a
                    // JSONException is thrown and failure is reported.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject notice = jsonObject.getJSONObject("data");
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("publishTime",notice.getString("publishTime"));
                    bundle.putString("title",notice.getString("title"));
                    bundle.putString("content",notice.getString("content"));
                    bundle.putString("pubUserName",notice.getString("pubUserName"));
                    msg.setData(bundle);
                    msg.what=1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what=0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what=0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what=0;
                    MyHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so what 1 updates the views there; what 0 only
     * shows a toast and leaves the views unchanged.
     */
    private Handler MyHandler=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Toast.makeText(NoticexiangqingActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    mTv_Title.setText(msg.getData().getString("title"));
                    mTv_Time.setText(msg.getData().getString("publishTime"));
                    mTv_Name.setText(msg.getData().getString("pubUserName"));
                    mTv_Content.setText(msg.getData().getString("content"));
                    break;
            }
        }
    };
}
