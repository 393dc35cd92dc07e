/*
 * Shows a paged list of circulation records for the stored employee ID. Each page is fetched by a
 * SOAP call on a background thread, either the full list (getCirculation) or a search by the edit
 * box text (selectCirculation). Pull-to-refresh, every text edit and scrolling to the end of the
 * list all route through those two methods, with page 1 or the next page. Replies return through
 * MyHandler on the main thread and are appended to mData, which the adapter shares. The fields
 * page, isSearch and listNo are shared state, and a scan result written into the edit box starts a
 * search through the text watcher.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.LiuzhuanjiluAdapter;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.mycase.LiuZhuanFragment;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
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

/**
 * Registered as the swipe layout's refresh listener and as the scan icon's click listener.
 */
public class LiuzhuanjiluFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private View view;
    private EditText mEt_Selectlzjl;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView mIv_Saomiao;
    private RecyclerView mRecyclerView;
    private LiuzhuanjiluAdapter mAdapter;
    private EndLessOnScrollListener endLessOnScrollListener;
    /**
     * The same list object the adapter holds. It is only cleared or appended in place, never
     * replaced, and only on the main thread.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The 1-based page last requested. loadMoreData raises it before asking, and a failed reply
     * lowers it again, so a failed request for page 3 leaves it at 2 and the next scroll asks for
     * 3 again.
     */
    private int page = 1;
    /**
     * Set by searchRefresh from whether the box was empty. It decides which service onRefresh and
     * loadMoreData call.
     */
    private boolean isSearch = false;
    /**
     * Counts the lists started from page 1. A page that arrives for an earlier list (an older
     * keyword, or a load-more overtaken by a refresh) is dropped rather than appended.
     */
    private int listNo = 0;
    private int REQUEST_CODE = 1;
    /**
     * Background threads post here so the list and views are touched on the main thread. what 1
     * appends a page of the current list and ends both the refresh spinner and the loading state.
     * what 0 shows a toast, gives a failed load-more's page back and ends both as well.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 carries the list number captured when the request started. For example,
                    // a reply for keyword "A" tagged 3 arrives after typing "AB" made listNo 4, so
                    // it is ignored.
                    if (msg.arg1 != listNo) {
                        break;
                    }
                    // The thread builds an ArrayList of maps typed Object, but every value comes
                    // from getString. Generic erasure lets this cast stand.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 0:
                    // getActivity is null once the fragment is detached, so the toast is skipped
                    // then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
            }
            return false;
        }
    });


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated layout itself is returned and the fragment
        // manager adds it to the container.
        view = inflater.inflate(R.layout.fragment_liuzhuanjilu, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        mEt_Selectlzjl = (EditText) view.findViewById(R.id.et_slectlzjl);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mIv_Saomiao = (ImageView) view.findViewById(R.id.iv_saoma);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        mAdapter = new LiuzhuanjiluAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);//设置下拉刷新监听
        // mData is a field that outlives a destroyed view. Clearing it and resetting page makes a
        // rebuilt view start empty from page 1. The page-1 request also takes a new list number,
        // so replies for the old view's lists are dropped.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }

    private void initListener() {
        mIv_Saomiao.setOnClickListener(this);
        // The currentPage argument is ignored, and the page field decides what loads next. The
        // first request from initViews can only be handled on the main thread after onCreateView
        // returns, so this listener already exists when the handler calls setLoading.
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        // Added once for each view, not on every resume, so one edit runs one search.
        mEt_Selectlzjl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("存件", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("存件", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("存件", "afterTextChanged");
                // Every change, including setText from a scan result, restarts the list from page
                // 1.
                searchRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd and onPause in onPause for the analytics page timing.
        MobclickAgent.onPageStart(LiuZhuanFragment.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长
    }

    /**
     * An empty box switches back to the full list, so clearing the text restores it.
     */
    public void searchRefresh() {
        String keyword = mEt_Selectlzjl.getText().toString();
        page = 1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(keyword)) {
            isSearch = true;
            selectCirculation(keyword, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        } else {
            isSearch = false;
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        }

    }

    private void loadMoreData() {
        if (isSearch) {
            // The pre-increment requests the next page, for example 1 then 2. Because it is not
            // page 1, listNo stays the same and the reply is appended to the current list. The
            // keyword is read again at this moment.
            selectCirculation(mEt_Selectlzjl.getText().toString(), SharedPreferencesUtil.getEmployeeID(getActivity()), ++page);
        } else {
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), ++page);
        }

    }

    @Override
    public void onRefresh() {
        // Keeps the current mode from isSearch rather than checking the box again.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        if (isSearch) {
            selectCirculation(mEt_Selectlzjl.getText().toString(), SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        } else {
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        }

    }

    /**
     * Runs the SOAP call on a new thread. A reply of exactly "0", an IOException or an
     * XmlPullParserException posts what 0. Otherwise the reply must be JSON whose "data" array
     * items each have FileNo, SerialNo and StepState. A JSONException posts what 0 as well.
     */
    public void getCirculation(String employeeid, int page) {
        // Runs on the calling thread before the worker starts, so listNo is already bumped when
        // the next request is made. For page 1, listNo 2 becomes 3, and both the field and this
        // request's tag are 3. The parameter page hides the field of the same name.
        final int list = page == 1 ? ++listNo : listNo;
        new Thread() {
            @Override
            public void run() {
                String cloudcabeturl = SharedPreferencesUtil.getUrl(getActivity());
                // The service address is built from the base URL stored in preferences.
                String WSDL_URI = cloudcabeturl + "/GetFileReverseStep.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetFileStepList";
                //创建SoapObject对象
                SoapObject soapObject = new SoapObject(nameSpace, methodName);
                soapObject.addProperty("EmployeeID", employeeid);
                soapObject.addProperty("pageindex", page);
                //创建SoapSerializationEnvelope对象
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = soapObject;
                envelope.dotNet = true;//c#建立的webservice的值为true
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // The call blocks until the server answers, which is why it runs on its own
                    // thread. A null SOAP action is passed.
                    httpTransportSE.call(null, envelope);
                    Object object = envelope.getResponse();
                    // A missing response body goes down the same failure path as a network error.
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    // The server's reply of "0" is treated as a failure and carries no data.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FileNo", resultJsonArray.getJSONObject(i).getString("FileNo"));
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));
                            map.put("StepState", resultJsonArray.getJSONObject(i).getString("StepState"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        // Tags the page with the list it belongs to, so the handler can drop stale
                        // pages.
                        msg.arg1 = list;
                        msg.what = 1;// 标志消息的标志
                        MyHandler.sendMessage(msg);// 发送消息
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
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Works like getCirculation but calls a different endpoint and sends the search text as an
     * extra property.
     */
    public void selectCirculation(String FileNo, String employeeid, int page) {
        final int list = page == 1 ? ++listNo : listNo;
        new Thread() {
            @Override
            public void run() {
                String cloudcabeturl = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = cloudcabeturl + "/employee/SearchFileReverseStepByEmployee.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetFileStepList";
                //创建SoapObject对象
                SoapObject soapObject = new SoapObject(nameSpace, methodName);
                // The search keyword is sent under the FileNo property.
                soapObject.addProperty("FileNo", FileNo);
                soapObject.addProperty("EmployeeID", employeeid);
                soapObject.addProperty("pageindex", page);

                //创建SoapSerializationEnvelope对象
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = soapObject;
                envelope.dotNet = true;//c#建立的webservice的值为true
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);
                    Object object = envelope.getResponse();
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("FileNo", resultJsonArray.getJSONObject(i).getString("FileNo"));
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));
                            map.put("StepState", resultJsonArray.getJSONObject(i).getString("StepState"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.arg1 = list;
                        msg.what = 1;// 标志消息的标志
                        MyHandler.sendMessage(msg);// 发送消息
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
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The scanner returns its text under "result".
            Bundle bundle = data.getExtras();
            String ck = bundle.getString("result");

            // A "BASE64_" prefix, seven characters long, is stripped and the rest decoded. Setting
            // the text fires the watcher, so either branch starts a search.
            if (ck.startsWith("BASE64_")){

                String base = Base64Object.base64ToString(ck.substring(7));
                mEt_Selectlzjl.setText(base);
            }else

            mEt_Selectlzjl.setText(bundle.getString("result"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LiuZhuanFragment.class.getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getContext());           //统计时长
    }
}
