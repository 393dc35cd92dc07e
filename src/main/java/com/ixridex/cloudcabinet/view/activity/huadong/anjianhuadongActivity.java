/*
 * Shows the transfer details of one case, identified by the serial number passed in the launching
 * intent. onCreate reads that number, and initview binds six detail text views and a two-page
 * ViewPager before getCirculation queries a SOAP web service on a background thread. The worker
 * thread never touches views. It parses the reply and posts a message to MyHandler, which runs on
 * the main thread and either shows a failure toast (what 0) or fills the text views from the
 * message's Bundle (what 1).
 */
package com.ixridex.cloudcabinet.view.activity.huadong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianliuzhuanAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianliuzhuanBFragment;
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

public class anjianhuadongActivity extends BaseActivity {
    private ViewPager mMyViewpage;
    private ArrayList<Fragment> mFragmentList;
    private MyAdapter mAdapter;
    /**
     * Serial number from the intent extra "SerialNo". It is sent as the only request parameter and
     * is also written as-is into the first detail field; it is null if the extra is missing.
     */
    public String mSerialNo;
    private TextView mTv_Ajbhnum;
    private TextView mTv_Cjrnum;
    private TextView mTv_Cjsjnum;
    private TextView mTv_Qjrnum;
    private TextView mTv_Qjsjnum;
    private TextView mTv_Qjdznum;

    /**
     * Main-thread side of the request. The worker posts what 0 for any failure, or what 1 with a
     * Bundle of five strings. The callback returns false, so the message is not reported as
     * consumed.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(anjianhuadongActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                // These Bundle keys must match the ones put by getCirculation. A key that is not
                // present reads as null, and the TextView then shows empty text.
                case 1:
                    Bundle bundle = msg.getData();        //获取Bundle对象
                    String InitiatorName = bundle.getString("InitiatorName");
                    String InitiatorTime = bundle.getString("InitiatorTime");
                    String RecipientName = bundle.getString("RecipientName");
                    String RecipientTime = bundle.getString("RecipientTime");
                    String addr = bundle.getString("addr");
                    mTv_Ajbhnum.setText(mSerialNo);
                    mTv_Cjrnum.setText(InitiatorName);
                    mTv_Cjsjnum.setText(InitiatorTime);
                    mTv_Qjrnum.setText(RecipientName);
                    mTv_Qjsjnum.setText(RecipientTime);
                    mTv_Qjdznum.setText(addr);
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuzhuan_zuoyou_activity);
        // Read before initview, because initview starts the request with this value.
        mSerialNo = getIntent().getStringExtra("SerialNo");
        Log.i("服务流水号1", "ID===" + mSerialNo);
        initview();
    }


    /**
     * 控件初始化
     */
    private void initview() {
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


        // Two fixed pages. The adapter reads mFragmentList on demand, so the list has to be filled
        // before setAdapter.
        mMyViewpage = (ViewPager) findViewById(R.id.myviewpage);
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new anjianliuzhuanAFragment());
        mFragmentList.add(new anjianliuzhuanBFragment());

        mAdapter = new MyAdapter(getSupportFragmentManager());
        mMyViewpage.setAdapter(mAdapter);
        // Started last, once every TextView the handler writes to is bound.
        getCirculation(mSerialNo);
    }

    /**
     * 流转信息本次接口调用方法
     **/
    private void getCirculation(final String serialNo) {
        // The SOAP call blocks, so it runs on a plain thread, and results return only through
        // MyHandler.
        new Thread() {
            @Override
            public void run() {

                // The base address comes from stored settings, and the service path is appended to
                // it, so a stored base "B" gives "B/GetFileReverseStep.asmx?WSDL".
                String webServicePath = SharedPreferencesUtil.getUrl(anjianhuadongActivity.this);
                String WSDL_URI = webServicePath + "/GetFileReverseStep.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetStepBySerialNo";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("SerialNo", serialNo);
                // SOAP 1.2 envelope carrying the single SerialNo property.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request; // 设置传出的soap请求信息
                envelope.dotNet = true; // 表示访问的是.Net的WebService
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A null response is turned into an IOException, so it takes the same failure
                    // path as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The service reports failure with the plain string "-1" instead of JSON, and
                    // that case shows the failure toast.
                    if (result.equals("-1")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // Each entry of "data" is copied into a map of content and createTime, and
                        // the list is attached as msg.obj. The handler itself reads only the
                        // Bundle.
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("content", resultJsonArray.getJSONObject(i).getString("content"));
                            map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();//创建Bundle对象
                        // getString throws JSONException when a key is absent. That exception is
                        // caught below without posting a message, so the detail fields stay as
                        // they were.
                        bundle.putString("InitiatorName", jsonObject.getString("InitiatorName"));
                        bundle.putString("InitiatorTime", jsonObject.getString("InitiatorTime"));
                        bundle.putString("RecipientName", jsonObject.getString("RecipientName"));
                        bundle.putString("RecipientTime", jsonObject.getString("RecipientTime"));
                        bundle.putString("addr", jsonObject.getString("addr"));
                        msg.setData(bundle);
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
     * Pager adapter backed by mFragmentList: position 0 is the first fragment added in initview
     * and position 1 the second. getCount follows the list size.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
