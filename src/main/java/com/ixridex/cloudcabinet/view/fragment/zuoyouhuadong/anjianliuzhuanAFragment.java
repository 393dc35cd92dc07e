/*
 * Lists the files in one transfer record, fetched by serial number from a SOAP service.
 * onCreateView reads the serial number from the host activity, starts a worker thread for the
 * call, and builds the list with an adapter over details. The worker parses the JSON reply into
 * GetFileReverseDetail objects and posts them to MyHandler, which gives them to the adapter as its
 * new data. A network, SOAP or JSON failure posts message 0 and shows a toast instead.
 */
package com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.AssignPageFileAdapter;
import com.ixridex.cloudcabinet.bean.GetFileReverseDetail;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.huadong.anjianhuadongActivity;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class anjianliuzhuanAFragment extends Fragment{
    private RecyclerView mRecyclerView;
    private View view;
    private LinearLayoutManager mLinearLayoutManager;
    private AssignPageFileAdapter mAdapter;
    private List<Map<String, String>> mData = new ArrayList<>();
    /**
     * Starts empty as the adapter's first list; the worker later assigns the parsed list here and
     * also sends it in the message.
     */
    private List<GetFileReverseDetail> details = new ArrayList<>();

    /**
     * Message 0 shows a failure toast only while attached; message 1 passes the parsed list to
     * setNewData, which replaces the rows.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    mAdapter.setNewData((List<GetFileReverseDetail>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liuzhuan_a,container,false);

        // Precondition: the host must be anjianhuadongActivity; the serial number is read once,
        // when the view is created.
        String mSerialNo = ((anjianhuadongActivity)	getActivity()).mSerialNo;
        Log.i("服务流水号2","ID==="+mSerialNo);

        // The request starts before initView; when the fragment is built on the main thread, the
        // reply is handled only after this method returns, once mAdapter exists.
        initData(mSerialNo);
        initView();
        return view;
    }

    //初始化View
    private void initView(){
        mRecyclerView = view.findViewById(R.id.list_qingdan);
        mAdapter = new AssignPageFileAdapter(R.layout.recyclerview_item_assignpagefile,details);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    // 异步线程请求网络获取数据
    private void initData(final String serialNo)
    {
        // 子线程中操作
        new Thread(){
            @Override
            public void run() {
                // 1.指定Web Service的URL
                String hostNameUrl = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = hostNameUrl+"/GetFileReverseInfo.asmx?WSDL";
                // 2.指定WebService的命名空间和调用的方法名
                String nameSpace="http://tempuri.org/";
                String methodName="GetFileReverseDetail";
                // Calls GetFileReverseDetail in the tempuri.org namespace with SerialNo as its
                // only argument.
                SoapObject soapObject = new SoapObject(nameSpace, methodName);
                // 3.通过addProperty方法来传递参数
                soapObject.addProperty("SerialNo", serialNo);
                /* 4.设置与.NET提供的Web Service保持良好的兼容性，
                 * 如果是.net开发的webservice，就这么设置；
                 * 如果是Java，就不用设置
                 */
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

                envelope.bodyOut = soapObject;
                envelope.dotNet=true;
                // 5.Web Service提供的链接
                final HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // 6.调用Web Service（通过SoapObject传递参数）
                    Object response = null;
                    // Blocks the worker thread until the reply arrives; a network failure throws
                    // IOException and posts message 0.
                    httpTransportSE.call(null, envelope);
                    // 7.解析返回数据
                    response = envelope.getResponse();
                    // A null reply counts as a failure instead of reaching toString.
                    if (response == null) throw new IOException("empty response");
                    final String result = response.toString();
                    //解析数据
                    Type listType = new TypeToken<List<GetFileReverseDetail>>() {
                    }.getType();

                    // The reply must be JSON array text, which parseJsonList maps to a list of
                    // GetFileReverseDetail.
                    details = CommonUtils.parseJsonList(response.toString(), listType);
                    Log.d("iiiii","数据=="+result);
                    // This array only feeds the log below, but it still throws JSONException for
                    // text that isn't a JSON array, and that posts message 0 instead of the parsed
                    // list.
                    JSONArray resultJsonArray = new JSONArray(result);
                    Log.d("iiiii","数据2=="+resultJsonArray.toString());

                    Message msg = new Message();
                    msg.obj = details;
                    msg.what = 1;
                    // The list goes through MyHandler so setNewData runs on the handler's thread,
                    // not on this worker.
                    MyHandler.sendMessage(msg);

                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    // SOAP parse errors get the same failure message as network errors.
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

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start here pairs with page end in onPause so this fragment is timed as
        // one page.
        MobclickAgent.onPageStart(anjianliuzhuanAFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(anjianliuzhuanAFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
