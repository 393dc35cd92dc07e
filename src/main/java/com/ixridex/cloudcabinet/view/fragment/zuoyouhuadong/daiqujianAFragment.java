/*
 * Lists the files waiting to be collected for the serial number held by QujianXiangqingActivity,
 * and lets the user tick files and confirm them. onCreateView only inflates the layout and reads
 * the serial number. Each onResume clears mData, starts a background GetFileReverseDetail SOAP
 * call, resets the selection and rebuilds the list, the presenter and the confirm button. The
 * worker thread parses the JSON array reply into maps and posts them to MyHandler, which appends
 * them to mData; failures post what 0 and show a toast. Ticks arrive through the adapter's button
 * callback and are recorded in FileNo and mCheckStates, and the confirm button passes the joined
 * file numbers to the presenter.
 */
package com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.huadongAdapter.daiqujianAAdapter;
import com.ixridex.cloudcabinet.bean.DetailBean;
import com.ixridex.cloudcabinet.interfaces.QujianXiangqingView;
import com.ixridex.cloudcabinet.presenter.QujianXiangqingPresenter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QujianXiangqingActivity;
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements QujianXiangqingView, but the presenter built in initView is given the host activity
 * as its view, not this fragment, so the presenter's callbacks reach the activity.
 */
public class daiqujianAFragment extends Fragment implements QujianXiangqingView {

    private View view;
    private RecyclerView mRecyclerView;
    private daiqujianAAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private QujianXiangqingPresenter mPresenter;
    private Button mButton;
    /**
     * Copied from the host activity once in onCreateView and reused for every reload in onResume.
     */
    private String mSerialNo;
    /**
     * The FileNo values joined with commas, rebuilt on each tick change and passed to
     * clickConfirm. It is recomputed only while FileNo is non-empty, so after the last untick it
     * keeps its earlier value; the confirm button therefore checks the size of FileNo rather than
     * this string.
     */
    private String mSubstring;
    /**
     * Ticked rows, keyed by the tag of the clicked view: an entry is put on tick and deleted on
     * untick.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private List<Map<String, String>> mData = new ArrayList<>();
    /**
     * File numbers of the ticked rows, in the order they were ticked; this order is the order of
     * the numbers in mSubstring.
     */
    private List<String> FileNo = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daiqujian_a, container, false);
        mSerialNo = ((QujianXiangqingActivity) getActivity()).mSerialNo;
        Log.i("wwwww", "ID2===" + mSerialNo);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(daiqujianAFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
        // Clearing before initData starts means the reply's rows are appended to an empty list, so
        // coming back to the fragment shows one copy of the server list instead of a second copy
        // after the first.
        if (mData != null) {
            mData.clear();
        }
        initData(mSerialNo);
        // initView runs on every resume and builds a new presenter and adapter over the same
        // mData. The new adapter shows no ticks, so the ticked file numbers are dropped with them.
        FileNo.clear();
        mCheckStates.clear();
        initView();
    }

    private void initView() {
        mPresenter = new QujianXiangqingPresenter((QujianXiangqingView) getActivity());
        mButton = (Button) view.findViewById(R.id.btn_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_qingdan);
        // Both the adapter argument and the button check below take the first six characters of
        // the stored user ID; substring throws StringIndexOutOfBoundsException if that ID is
        // shorter than six characters.
        mAdapter = new daiqujianAAdapter(getActivity(), mData, SharedPreferencesUtil.getUserId(getActivity()).substring(0, 6));
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(),LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // The confirm button stays visible only when that six-character prefix equals this
        // literal. For any other prefix it is hidden, so no selection can be sent from this
        // screen.
        if (!"440112".equals(SharedPreferencesUtil.getUserId(getActivity()).substring(0, 6))) {
            mButton.setVisibility(View.GONE);
        }

        mAdapter.buttonSetOnclick(new daiqujianAAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position, boolean isChecked, String str) {
                // The adapter must set an Integer tag on the clicked view; that tag, not the
                // position argument, is the key used in mCheckStates.
                int pos = (int) view.getTag();
                String fileID = "";
                if (isChecked) {
                    mCheckStates.put(pos, true);
                    // A tick appends str without checking for it first, so the same file number
                    // can appear twice if the adapter reports the same tick twice.
                    FileNo.add(str);
                    Log.d("文件a","shuju增加="+String.valueOf(FileNo));
                } else {
                    mCheckStates.delete(pos);
                    // Unticking matches entries by file-number string, not by row position.
                    for (int i = 0; i < FileNo.size(); i++) {
                        String s = FileNo.get(i);
                        if (s.equals(str)) {
                            FileNo.remove(i);
                            Log.d("文件a","shuju移除="+String.valueOf(FileNo));
                        }
                    }
                }

                // Joins FileNo with commas and strips the trailing comma on each pass, so after
                // the loop mSubstring covers the whole list. For example, FileNo [A1, B2] gives
                // fileID "A1," and then "A1,B2,", and mSubstring ends as "A1,B2".
                for(int i = 0 ; i < FileNo.size() ; i++){
                    fileID += FileNo.get(i)+",";
                    mSubstring = fileID.substring(0,fileID.length()-1);
                    Log.d("文件a", "shuju长传=" + mSubstring);
                }
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a prompt instead of calling the presenter, which keeps
                // a stale mSubstring from being sent.
                if (FileNo.size()==0){
                    Toast.makeText(getActivity(), "请选择文件", Toast.LENGTH_SHORT).show();
                }else {
                    mPresenter.clickConfirm(mSubstring);
                    // Clearing FileNo after sending means a second tap shows the prompt until a
                    // row is ticked again; mCheckStates and the ticks on screen are left as they
                    // are.
                    FileNo.clear();
                }
            }
        });
    }

    private void initData(final String serialNo) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
                // Uses the same base URL from preferences as the step lists, but a different
                // service file and method.
                String WSDL_URI = webServicePath + "/GetFileReverseInfo.asmx?WSDL";//wsdl 的uri

                String nameSpace = "http://tempuri.org/";//namespace

                String methodName = "GetFileReverseDetail";//要调用的方法名称
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("SerialNo", serialNo);
                //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;//由于是发送请求，所以 是设置bodyOut
                // Tells ksoap2 the target is a .NET ASMX service, so the SerialNo parameter is
                // serialized in the form that service expects.
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                Object response = null;
                try {
                    httpTransportSE.call(null, envelope);
                    response = envelope.getResponse();
                    // A missing result becomes an IOException, so it takes the same what 0 path as
                    // a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    Log.d("代取件", "数据==" + result);
                    // This service replies with a top-level JSON array, whereas the step service
                    // wraps its rows in a data object.
                    JSONArray jsonArray = new JSONArray(result);
                    Log.d("代取件", "数据2==" + jsonArray.toString());
                    List<Map<String, Object>> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        // Each key is copied only if it is present, so a row missing a field gives
                        // a map without that key instead of failing the load; an element that is
                        // not a JSON object still throws JSONException.
                        if (jsonArray.getJSONObject(i).has("IsOwner"))
                            map.put("IsOwner", jsonArray.getJSONObject(i).getString("IsOwner"));// isOwner
                        if (jsonArray.getJSONObject(i).has("FileNo"))
                            map.put("FileNo", jsonArray.getJSONObject(i).getString("FileNo"));//fileNo
                        if (jsonArray.getJSONObject(i).has("CaseNo"))
                            map.put("CaseNo", jsonArray.getJSONObject(i).getString("CaseNo"));//caseNo
                        if (jsonArray.getJSONObject(i).has("handlerName"))
                            map.put("handlerName", jsonArray.getJSONObject(i).getString("handlerName"));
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
     * Results reach mData and the adapter only through this callback; the worker thread hands them
     * over in a Message.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Appends without clearing first; the clear happens in onResume before each
                    // load is started.
                    mData.addAll((ArrayList) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public String getEmployeeId() {
        // Returns the employee ID stored in saved preferences.
        return SharedPreferencesUtil.getEmployeeID(getActivity());
    }

    @Override
    public void setmData(List<DetailBean> list) {

    }

    @Override
    public void startAnotherActivity(String data) {
        // Opens QrcodeActivity with a fixed title extra and passes the given string under the key
        // data.
        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        intent.putExtra("title", "当面签收二维码");
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clearData() {

    }

    @Override
    public void notifydata() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng pairs onPageEnd with onPageStart by page name, so both calls use the class's
        // simple name.
        MobclickAgent.onPageEnd(daiqujianAFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
