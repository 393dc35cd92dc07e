/*
 * Shows the processing history of one case file as a list of content and time rows. onCreateView
 * reads the file number from the host activity, starts a background thread that calls a SOAP
 * service with it, and then builds the list view. The thread decodes the reply from Base64 and
 * reads its data array into maps. It then hands them to MyHandler, which either swaps them into
 * mData, the list the adapter shares, or shows a failure toast.
 */
package com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong;

import android.annotation.SuppressLint;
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

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.huadongAdapter.liuzhuanBAdapter;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.LogUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.AnjianjinduDetailsActivity;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.umeng.analytics.MobclickAgent;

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

public class anjianjinduBFragment extends Fragment{
    private RecyclerView mRecyclerView;
    private View view;
    private LinearLayoutManager mLinearLayoutManager;
    private liuzhuanBAdapter mAdapter;
    /**
     * The adapter is built over this same list, so rows change by editing it in place and
     * notifying, not by assigning a new list.
     */
    private List<Map<String, String>> mData = new ArrayList<>();

    @SuppressLint("HandlerLeak")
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
                    // Each reply is the whole list, so it replaces the rows of an earlier load on
                    // the same instance (a view created again) instead of following them.
                    mData.clear();
                    mData.addAll((ArrayList)msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daizhipai_b,container,false);
        // Precondition: the host must be AnjianjinduDetailsActivity, otherwise this cast throws.
        String fileNo = ((AnjianjinduDetailsActivity)	getActivity()).mFileNo; //从Activity中得到文件号
        LogUtils.d(fileNo);
        // 开启网络请求线程
        initData(fileNo);
        // The request starts first; when the fragment is built on the main thread, its reply can't
        // be handled until onCreateView returns, so mAdapter is set by then.
        initView();
        return view;
    }
    //初始化View
    private void initView(){
        mRecyclerView = view.findViewById(R.id.recyclerview_lzjldetail);
        mAdapter = new liuzhuanBAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    // 异步线程请求网络获取数据
    private void initData(final String fileNo)
    {
        new Thread(){
            @Override
            public void run() {
                String hostNameUrl = SharedPreferencesUtil.getUrl(getActivity());
                // 2.指定WebService的命名空间和调用的方法名
                String WSDL_URI = hostNameUrl + "//caseInfo/CaseInfoService.asmx?WSDL";
                String nameSpace="http://tempuri.org/";
                String methodName="getFileProcessList";
                // Calls getFileProcessList in the tempuri.org namespace with fileNo as its only
                // parameter.
                SoapObject soapObject = new SoapObject(nameSpace, methodName);

                // 3.通过addProperty方法来传递参数
                soapObject.addProperty("fileNo",fileNo);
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
                    // Blocks this worker thread until the reply arrives; a network failure throws
                    // IOException and posts message 0.
                    httpTransportSE.call(null, envelope);
                    // 7.解析返回数据
                    response = envelope.getResponse();
                    // An empty reply is a failed load like the others below.
                    if (response == null) throw new IOException("empty response");
                    final String result = response.toString();
                    // The reply text is Base64; the decoded text must be a JSON object holding a
                    // data array, or JSONException leads to the failure message.
                    String base64ToString = Base64Object.base64ToString(result);
                    Log.d("gggggg","数据=="+base64ToString);
                    final JSONObject jsonObject = new JSONObject(base64ToString);
                    final JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                    Log.d("ggggg","数据111=="+resultJsonArray.toString());
                    final List<Map<String, Object>> data = new ArrayList<>();
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        // Each element must have content and createTime; getString throws
                        // JSONException if either is missing, so the whole load fails instead of
                        // skipping that row.
                        map.put("content", resultJsonArray.getJSONObject(i).getString("content"));
                        map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));
                        data.add(map);
                    }
                    Message msg = new Message();
                    // Rows are passed to MyHandler instead of being applied here, so the adapter
                    // is not changed from this worker thread.
                    msg.obj =  data;
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    // 8.处理失败，提醒操作员
                    Message msg = new Message();
                    // Network and SOAP parse failures post the same message 0, which shows a toast
                    // only while the fragment is attached.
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

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start here pairs with page end in onPause.
        MobclickAgent.onPageStart(anjianjinduBFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(anjianjinduBFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
