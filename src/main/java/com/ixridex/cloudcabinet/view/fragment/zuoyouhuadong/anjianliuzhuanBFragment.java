/*
 * Shows the step history for one record, whose serial number is held by anjianhuadongActivity, as
 * a vertical list. onCreateView reads that serial number and starts a background thread that calls
 * the GetStepBySerialNo SOAP method. The thread parses the data array of the JSON reply into
 * content and createTime maps, while initView builds the RecyclerView over mData. The thread
 * reports back to MyHandler with a Message: what 1 carries the row list, and what 0 reports a
 * network, XML or JSON failure, which shows a toast. onResume and onPause report the page to Umeng
 * analytics.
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

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.huadongAdapter.liuzhuanBAdapter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.huadong.anjianhuadongActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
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

public class anjianliuzhuanBFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerView;
    private liuzhuanBAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list shared with the adapter. Only MyHandler's what 1 branch fills it, and the
     * adapter learns of changes through notifyDataSetChanged rather than through a new list.
     */
    private List<Map<String, String>> mData = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liuzhuan_b, container, false);
        // The host must be anjianhuadongActivity: getActivity() is cast to that class to read
        // mSerialNo, so any other host fails with a ClassCastException.
        String serialNo = ((anjianhuadongActivity) getActivity()).mSerialNo;
        Log.i("服务流水号3", "ID===" + serialNo);
        // initData only starts a thread and returns, so initView runs straight away and the reply
        // fills the list later.
        initData(serialNo);
        initView();
        return view;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_lzjldetail);
        mAdapter = new liuzhuanBAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(final String serialNo) {
        new Thread() {
            @Override
            public void run() {
                // The base URL is read from saved preferences on the worker thread, and the
                // service file name and ?WSDL are appended to it.
                String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = webServicePath + "/GetFileReverseStep.asmx?WSDL";//wsdl 的uri

                String nameSpace = "http://tempuri.org/";//namespace

                String methodName = "GetStepBySerialNo";//要调用的方法名称
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("SerialNo", serialNo);
                //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;//由于是发送请求，所以 是设置bodyOut
                // Tells ksoap2 the target is a .NET ASMX service, so the SerialNo parameter is
                // serialized in the form such a service expects.
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                Object response = null;
                try {
                    // No SOAPAction is passed; the call is identified only by the body element
                    // built from nameSpace and methodName.
                    httpTransportSE.call(null, envelope);
                    response = envelope.getResponse();
                    // A missing result is turned into an IOException so that it takes the same
                    // path as a network error: a what 0 message and a toast.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    Log.d("2222", "数据==" + result);
                    // The reply must be a JSON object whose data array holds objects with content
                    // and createTime. getString throws JSONException if either key is absent,
                    // which fails the whole load rather than skipping that row. For example,
                    // {"data":[{"content":"x","createTime":"t"}]} yields one map with those two
                    // keys.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                    Log.d("2222", "数据111==" + resultJsonArray.toString());
                    List<Map<String, Object>> data = new ArrayList<>();
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("content", resultJsonArray.getJSONObject(i).getString("content"));//内容
                        map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));//时间
                        data.add(map);
                    }
                    Message msg = new Message();
                    msg.obj = data;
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
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                }

            }
        }.start();
    }

    /**
     * The worker thread never touches mData or the adapter itself; it hands its results here in a
     * Message, and this callback applies them.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The toast needs a Context, so it is skipped if the fragment is no longer
                    // attached when the failure arrives.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // This raw cast holds because obj is only set for what 1, and then always to
                    // an ArrayList of String-valued maps.
                    // Each reply is the whole list, so it replaces the rows of an earlier load on
                    // the same instance (a view created again) instead of following them.
                    mData.clear();
                    mData.addAll((ArrayList) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Umeng pairs onPageStart with onPageEnd by page name, so both calls use the class's
        // simple name.
        MobclickAgent.onPageStart(anjianliuzhuanBFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(anjianliuzhuanBFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
