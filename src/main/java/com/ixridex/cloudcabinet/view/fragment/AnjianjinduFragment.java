/*
 * Lists the signed-in employee's cases page by page in a RecyclerView, with pull-to-refresh,
 * load-more on scroll, a case-number search box, and a signing mode in which checked rows are
 * collected and sent for transfer. getCaseListByEmployeeID calls a SOAP service on a new thread
 * and posts rows or a failure to MyHandler. On the main thread, MyHandler appends to mData,
 * updates the adapter and clears the refresh and loading flags. onResume, onRefresh and the search
 * key all reset page to 1 and clear mData, while loadMoreData advances page and reuses
 * searchCaseNo. Checked file numbers collect in FileNo. Tapping the send label joins them,
 * requests a transfer code and shows that code in QrcodeActivity.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.AnjianjinduAdapter;
import com.ixridex.cloudcabinet.bean.anjianBean;
import com.ixridex.cloudcabinet.interfaces.checkboxStatus;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.HttpData;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

public class AnjianjinduFragment extends RxFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Rows shown by the list. The same instance is given to AnjianjinduAdapter, so it is only
     * cleared and appended to, never replaced.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AnjianjinduAdapter mAnjianjinduAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private EndLessOnScrollListener endLessOnScrollListener;
    private ImageView mIv_Saomiao;
    private EditText mShuru;
    /**
     * One-based page index sent to the service. loadMoreData raises it before a request, and a
     * failed reply lowers it again.
     */
    private int page = 1;
    /**
     * Case number of the last search, "" after a resume or refresh, so load-more keeps the filter
     * of the rows already shown.
     */
    private String searchCaseNo = "";
    private View view;
    /**
     * File numbers of checked rows, in the order they were checked. They are joined with commas
     * when sending.
     */
    private List<String> FileNo = new ArrayList<>();
    private int REQUEST_CODE = 1;
    /**
     * Checked positions. Unchecking deletes the key rather than storing false.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Receives the switch into and out of signing mode. initViews sets it to the adapter.
     */
    private checkboxStatus mCheckboxStatus;
    private TextView mYisong;
    private TextView mQuxiao;

    public void setStatus(checkboxStatus IBiz) {
        this.mCheckboxStatus = IBiz;
    }
    /**
     * 消息处理
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 1:
                    // Rows are appended rather than replaced. For page 1 the caller has already
                    // cleared mData, and later pages extend it; an empty page adds nothing.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAnjianjinduAdapter.notifyDataSetChanged();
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
        // Views are bound before listeners, because initListener uses the layout manager, the
        // search box, the mode label and the adapter that initViews creates.
        view = inflater.inflate(R.layout.fragment_anjianjindu, container, false);
        initViews();
        initListener();
        return view;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mYisong = (TextView) view.findViewById(R.id.tv_yisong);
        mShuru = (EditText) view.findViewById(R.id.et_shuru);
        mQuxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_notice);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_notice);
        mIv_Saomiao = (ImageView) view.findViewById(R.id.iv_saoma);


        // The adapter holds mData itself, so changing the list and then calling
        // notifyDataSetChanged is enough to redraw.
        mAnjianjinduAdapter = new AnjianjinduAdapter(mData, getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter also serves as the checkboxStatus callback for the signing-mode toggle.
        setStatus(mAnjianjinduAdapter);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAnjianjinduAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mIv_Saomiao.setOnClickListener(this);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // 上拉加载
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        //档案编号的监听事件
        mShuru.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of Enter starts a search, so one press does not search
                // twice on both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String string = mShuru.getText().toString();
                    // A search restarts paging: the list is emptied, page returns to 1, and the
                    // typed text becomes the filter that later load-more calls reuse.
                    mData.clear();
                    mAnjianjinduAdapter.notifyDataSetChanged();
                    page = 1;
                    searchCaseNo = string;
                    getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), string, "", Integer.toString(page));
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });

        //面签模式与返回的切换
        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the mode. 面签 turns the checkboxes on and shows the
                // send label; 返回 turns them off and hides it.
                if ("面签".equals(mQuxiao.getText().toString())) {
                    mCheckboxStatus.checkboxstatus(true);
                    mYisong.setVisibility(View.VISIBLE);
                    mQuxiao.setText("返回");
                } else if ("返回".equals(mQuxiao.getText().toString())) {
                    mCheckboxStatus.checkboxstatus(false);
                    mYisong.setVisibility(View.GONE);
                    mQuxiao.setText("面签");


                }
            }
        });
        mAnjianjinduAdapter.buttonSetOnclick(new AnjianjinduAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position, boolean isChecked, SparseBooleanArray checkStates, String fileNo,CheckBox mCb) {
                //做按钮点击事件的事情
                int pos = (Integer) view.getTag();
                // Checking always appends, so checking the same row twice without unchecking adds
                // its file number twice.
                if (isChecked) {
                    mCheckStates.put(pos, true);
                    FileNo.add(fileNo);
                    Log.d("文件添加", "shuju=" + String.valueOf(FileNo));
                } else {
                    mCheckStates.delete(pos);
                    // Unchecking removes entries equal to fileNo from the list.
                    for (int i = 0; i < FileNo.size(); i++) {
                        String s = FileNo.get(i);
                        if (s.equals(fileNo)) {
                            FileNo.remove(i);
                            Log.d("文件移除", "shuju=" + String.valueOf(FileNo));
                        }
                    }

                }
            }
        });

        //这是得到的档案编号在后面传递到服务里
        mYisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds ",a,b" and then drops the first comma. For FileNo [F1, F2] this gives
                // ",F1,F2" and then "F1,F2".
                String fileId = "";
                for (int i = 0; i < FileNo.size(); i++) {
                    fileId += "," + FileNo.get(i);
                }
                Log.d("拼接后","字符串="+fileId.replaceFirst(",", ""));
                initYiJiao(fileId.replaceFirst(",", ""));
            }
        });
    }

    //二维码推送接口
    private void initYiJiao(String Id) {
        Map<String, String> map = new HashMap<>();
        map.put("InitiatorID", SharedPreferencesUtil.getEmployeeID(getActivity()));
        map.put("FileNo", Id);
        String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
        String URL = webServicePath + "/transfer/Transfer.asmx/TransferInit";
        Log.d("XXXXXX","LUJING="+URL);
        // The request runs on the io scheduler and delivers on the main thread. bindToLifecycle
        // disposes it at the matching lifecycle event of this fragment.
        HttpService.getInstances().getiHttpService().TransferInit(URL,SharedPreferencesUtil.getEmployeeID(getActivity()),Id).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        Log.d("移交数据", "数据="+HttpData.xmlPull(response));
                        // The XML body goes through HttpData.xmlPull, and the result is parsed as
                        // JSON into anjianBean.
                        anjianBean bean = new Gson().fromJson(HttpData.xmlPull(response), anjianBean.class);
                        // Gson yields null for empty input, so in that case no QR screen opens.
                        if (bean != null) {
                            String transferCode = bean.getTransferCode();
                            bean.getId();
                            shengchengma(transferCode);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络信号弱!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens QrcodeActivity with a fixed title and the transfer code as its data extra.
     */
    private void shengchengma(String transferCode) {
        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        intent.putExtra("title", "移送二维码");
        intent.putExtra("data", transferCode);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AnjianjinduFragment.class.getSimpleName()); //手动统计页面
        MobclickAgent.onResume(getContext());
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;
        searchCaseNo = "";
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), "", "", Integer.toString(page));
    }


    @Override
    public void onRefresh() {
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;
        searchCaseNo = "";
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), "", "", Integer.toString(page));
    }

    /**
     * 触底刷新
     */
    private void loadMoreData() {
        // Advanced before the request. If the request fails, the handler lowers it again: page 3
        // failing returns to 2, so the next scroll asks for 3 again.
        page++;
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), searchCaseNo, "", Integer.toString(page));
    }

    /**
     * 案件查询接口调用
     **/
    public void getCaseListByEmployeeID(final String employeeID, final String caseNo, final String status, final String pageindex) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = webServicePath + "/caseInfo/CaseInfoService.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "getCaseListByEmployeeID";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("employeeID", employeeID);
                request.addProperty("caseNo", caseNo);
                request.addProperty("status", status);
                request.addProperty("pageindex", pageindex);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request; // 设置传出的soap请求信息
                envelope.dotNet = true; // 表示访问的是.Net的WebService
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A null response is turned into an IOException, so it takes the failure path
                    // and the page counter is restored.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                    Log.d("xxxxxx", "数据==" + resultJsonArray);
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Every "T" in createTime is replaced by a space, which turns the
                        // date-time separator of an ISO-style timestamp into a space. Each row key
                        // holds the server field of the same name, and any missing field fails the
                        // whole page through JSONException.
                        map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime").replace("T", " "));
                        map.put("caseNo", resultJsonArray.getJSONObject(i).getString("caseNo"));
                        map.put("status", resultJsonArray.getJSONObject(i).getString("status"));
                        map.put("id", resultJsonArray.getJSONObject(i).getString("id"));
                        map.put("ownerName", resultJsonArray.getJSONObject(i).getString("ownerName"));
                        map.put("handlerName", resultJsonArray.getJSONObject(i).getString("handlerName"));
                        map.put("departmentName", resultJsonArray.getJSONObject(i).getString("departmentName"));
                        map.put("ownerId", resultJsonArray.getJSONObject(i).getString("ownerId"));
                        map.put("fileNo", resultJsonArray.getJSONObject(i).getString("fileNo"));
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

    @Override
    public void onClick(View v) {
    }

    //扫描二维码返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");

            if (result.startsWith("BASE64_")) {
                String s = Base64Object.base64ToString(result.substring(7));
                mShuru.setText(s);
            } else {
                mShuru.setText(bundle.getString("result"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AnjianjinduFragment.class.getSimpleName()); //手动统计页面
        MobclickAgent.onPause(getContext());
    }
}
