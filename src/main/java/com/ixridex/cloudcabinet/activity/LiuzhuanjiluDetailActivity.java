/*
 * Shows the history of one record identified by the SerialNo intent extra. initViews sets up the
 * list and starts getCirculation. getCirculation calls the GetStepBySerialNo SOAP operation on a
 * background thread, parses the JSON reply into header fields and a list of steps, and posts them
 * to MyHandler. MyHandler runs on the main thread and either fills the six text views, appends the
 * steps to mData and refreshes the adapter, or shows a failure toast.
 */
package com.ixridex.cloudcabinet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.LzjlDetailAdapter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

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

public class LiuzhuanjiluDetailActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private LzjlDetailAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTv_Ajbhnum;
    private TextView mTv_Cjrnum;
    private TextView mTv_Cjsjnum;
    private TextView mTv_Qjrnum;
    private TextView mTv_Qjsjnum;
    private TextView mTv_Qjdznum;

    /**
     * Rows for the adapter, each a map with content and createTime keys. The same list instance is
     * given to LzjlDetailAdapter, so appending to it and notifying the adapter refreshes the rows.
     */
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuzhuanjilu_detail);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("流转详情");
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiuzhuanjiluDetailActivity.this.finish();
            }
        });

        mTv_Ajbhnum = (TextView)findViewById(R.id.tv_ajbhnum);
        mTv_Cjrnum = (TextView)findViewById(R.id.tv_cjrnum);
        mTv_Cjsjnum = (TextView)findViewById(R.id.tv_cjsjnum);
        mTv_Qjrnum = (TextView)findViewById(R.id.tv_qjrnum);
        mTv_Qjsjnum = (TextView)findViewById(R.id.tv_qjsjnum);
        mTv_Qjdznum = (TextView)findViewById(R.id.tv_qjdznum);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_lzjldetail);
        mAdapter = new LzjlDetailAdapter(this,mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The request starts only after mAdapter exists, because the handler appends to mData and
        // notifies mAdapter when the reply arrives.
        getCirculation(getIntent().getStringExtra("SerialNo"));
    }

    private void initListener() {

    }

    /**
     * Builds a SOAP 1.2 request carrying SerialNo against the stored base URL plus
     * /GetFileReverseStep.asmx?WSDL, with dotNet encoding. It runs the call on a new thread so the
     * network work stays off the main thread.
     */
    public void getCirculation(final String serialno){
        new Thread(){
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(LiuzhuanjiluDetailActivity.this);
                String WSDL_URI = webServicePath+"/GetFileReverseStep.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetStepBySerialNo";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("SerialNo", serialno);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null,envelope);
                    Object object = envelope.getResponse();
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    // The literal reply -1 is treated as failure and posts code 0.
                    if (result.equals("-1")){
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    }else {
                        // The expected shape is an object with a data array of {content,
                        // createTime} items plus top-level InitiatorName, InitiatorTime,
                        // RecipientName, RecipientTime and addr strings. Any missing key throws
                        // JSONException.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        //将Json对象数组转化为列表
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        Map<String,Object> map;
                        // Copies each array element into its own map, so an array of three steps
                        // yields three rows in order. An empty array yields no rows but the header
                        // fields are still posted.
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            map = new HashMap<String, Object>();
                            map.put("content",resultJsonArray.getJSONObject(i).getString("content"));
                            map.put("createTime",resultJsonArray.getJSONObject(i).getString("createTime"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("InitiatorName",jsonObject.getString("InitiatorName"));
                        bundle.putString("InitiatorTime",jsonObject.getString("InitiatorTime"));
                        bundle.putString("RecipientName",jsonObject.getString("RecipientName"));
                        bundle.putString("RecipientTime",jsonObject.getString("RecipientTime"));
                        bundle.putString("addr",jsonObject.getString("addr"));
                        msg.setData(bundle);
                        // The row list travels in msg.obj while the five header strings travel in
                        // the bundle, and the handler reads both under code 1.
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

    /**
     * Bound to the main looper because it is created as a field during construction on the main
     * thread. It handles only codes 0 and 1.
     */
    private Handler MyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Toast.makeText(LiuzhuanjiluDetailActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    String InitiatorName = bundle.getString("InitiatorName");
                    String InitiatorTime = bundle.getString("InitiatorTime");
                    String RecipientName = bundle.getString("RecipientName");
                    String RecipientTime = bundle.getString("RecipientTime");
                    String addr = bundle.getString("addr");
                    // The first field shows the serial number from the intent, not from the reply.
                    mTv_Ajbhnum.setText(getIntent().getStringExtra("SerialNo"));
                    mTv_Cjrnum.setText(InitiatorName);
                    mTv_Cjsjnum.setText(InitiatorTime);
                    mTv_Qjrnum.setText(RecipientName);
                    mTv_Qjsjnum.setText(RecipientTime);
                    mTv_Qjdznum.setText(addr);
                    // The raw cast matches mData's Map<String, String> element type because every
                    // value in these maps was stored from getString. addAll appends after any rows
                    // already present.
                    mData.addAll((ArrayList)msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
