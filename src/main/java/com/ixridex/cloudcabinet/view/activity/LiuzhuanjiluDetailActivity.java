/*
 * Shows the circulation detail for one serial number passed in the "SerialNo" extra. initViews
 * sets up the list and starts getCirculation, which calls the GetStepBySerialNo SOAP method on a
 * background thread. That method parses the JSON reply into header fields and step rows and posts
 * them to MyHandler as message 1, or posts 0 on failure. MyHandler fills the text views and
 * appends the rows to mData, which backs LzjlDetailAdapter.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.LzjlDetailAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LiuzhuanjiluDetailActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LzjlDetailAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Step rows with content and createTime strings; they are appended once per screen creation.
     */
    private List<Map<String,String>> mData = new ArrayList<>();
    private TextView mTv_Ajbhnum;
    private TextView mTv_Cjrnum;
    private TextView mTv_Cjsjnum;
    private TextView mTv_Qjrnum;
    private TextView mTv_Qjsjnum;
    private TextView mTv_Qjdznum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuzhuanjilu_detail);
        initViews();
        initListener();
    }


    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("流转详情");
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_Ajbhnum = (TextView) findViewById(R.id.tv_ajbhnum);
        mTv_Cjrnum = (TextView) findViewById(R.id.tv_cjrnum);
        mTv_Cjsjnum = (TextView) findViewById(R.id.tv_cjsjnum);
        mTv_Qjrnum = (TextView) findViewById(R.id.tv_qjrnum);
        mTv_Qjsjnum = (TextView) findViewById(R.id.tv_qjsjnum);
        mTv_Qjdznum = (TextView) findViewById(R.id.tv_qjdznum);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_lzjldetail);
        mAdapter = new LzjlDetailAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        //获取流转记录
        getCirculation(getIntent().getStringExtra("SerialNo"));

    }

    private void initListener() {

    }


    public void getCirculation(final String serialno) {
        //通过WebService按流水号获取流转步骤
        new Thread() {
            public void run() {
                // The base URL comes from SharedPreferencesUtil, so the screen talks to whichever
                // server was last stored.
                String webServicePath = SharedPreferencesUtil.getUrl(LiuzhuanjiluDetailActivity.this);
                String WSDL_URI = webServicePath + "/GetFileReverseStep.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetStepBySerialNo";
                SoapObject request = new SoapObject(nameSpace, methodName);

                request.addProperty("SerialNo", serialno);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    transport.call(null, envelope);
                    Object object = envelope.getResponse();
                    // A null response is turned into an IOException so it ends in the failure
                    // toast.
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    // The service answers "-1" when it has no record; that is reported as code 0,
                    // the same as a network error.
                    if (result.equals("-1")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        // The reply must hold a "data" array and the five header keys read below;
                        // getString and getJSONArray throw JSONException if any is missing.
                        JSONObject jsonObject = new JSONObject(result);
                        //获取json数组
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
                        for (int i = 0; i <resultJsonArray.length() ; i++) {
                            Map<String, Object> map = new HashMap<>();
                            // Every step must carry both content and createTime, or the whole
                            // parse stops at that step.
                            map.put("content", resultJsonArray.getJSONObject(i).getString("content"));
                            map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("InitiatorName", jsonObject.getString("InitiatorName"));
                        bundle.putString("InitiatorTime", jsonObject.getString("InitiatorTime"));
                        bundle.putString("RecipientName", jsonObject.getString("RecipientName"));
                        bundle.putString("RecipientTime", jsonObject.getString("RecipientTime"));
                        bundle.putString("addr", jsonObject.getString("addr"));

                        msg.setData(bundle);
                        // The header fields travel in the message's Bundle and the step rows in
                        // obj, so a single message carries both to the main thread.
                        msg.obj = data;
                        msg.what = 1;
                        MyHandler.sendMessage(msg);
                    }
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }




    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 0 shows a failure toast and code 1 fills the screen; other codes are ignored.
            switch (msg.what){

                case 0:
                    Toast.makeText(LiuzhuanjiluDetailActivity.this,"数据获取失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    String InitiatorName = bundle.getString("InitiatorName");
                    String InitiatorTime = bundle.getString("InitiatorTime");
                    String RecipientName = bundle.getString("RecipientName");
                    String RecipientTime = bundle.getString("RecipientTime");
                    String addr = bundle.getString("addr");
                    // The serial number shown is read from the launching Intent, not from the
                    // reply.
                    mTv_Ajbhnum.setText(getIntent().getStringExtra("SerialNo"));
                    mTv_Cjrnum.setText(InitiatorName);
                    mTv_Cjsjnum.setText(InitiatorTime);
                    mTv_Qjrnum.setText(RecipientName);
                    mTv_Qjsjnum.setText(RecipientTime);
                    mTv_Qjdznum.setText(addr);
                    // The rows are appended rather than replacing the list; it starts empty
                    // because getCirculation runs once per creation.
                    mData.addAll((ArrayList<Map<String, String>>)msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }

            return false;
        }
    });



}
