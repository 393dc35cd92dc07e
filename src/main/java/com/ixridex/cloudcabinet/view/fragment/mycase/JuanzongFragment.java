/*
 * Shows a paged list of cases for the employee ID stored in preferences, with pull-to-refresh,
 * search and endless scrolling, and lets the user tick cases and start a transfer for them. Each
 * page is fetched by a SOAP call on a fresh background thread, which posts the parsed rows or a
 * failure to MyHandler; the handler appends to mData and clears the refresh and loading
 * indicators. page, likeSearchKeyword and mData are shared by every load path: refresh, search and
 * findCode reset page to 1 and clear mData first, while load-more appends the next page. Ticked
 * rows collect their fileNo values in FileNo, and the yisong button sends them joined by commas to
 * TransferInit, whose returned code opens QrcodeActivity.
 */
package com.ixridex.cloudcabinet.view.fragment.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.AnjianjinduAdapter;
import com.ixridex.cloudcabinet.bean.anjianBean;
import com.ixridex.cloudcabinet.interfaces.checkboxStatus;
import com.ixridex.cloudcabinet.util.HttpData;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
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

/**
 * 移送卷宗
 */
public class JuanzongFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private AnjianjinduAdapter mAnjianjinduAdapter;
    /**
     * This list object is handed to the adapter's constructor; the code clears and appends to it
     * in place and then notifies the adapter, so it is never reassigned.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 1-based page index sent as pageindex: reset to 1 on refresh and search, pre-incremented by
     * load-more, and stepped back by one when a load fails.
     */
    private int page = 1;
    private boolean isSearch = false;

    private EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Sent as caseNo on every load so refresh and load-more keep the current filter; it starts
     * null, so the first load sends a null caseNo.
     */
    private String likeSearchKeyword = null;
    /**
     * Set to the adapter in initViews, so startMianqian and stopMianqian work only after the view
     * has been created.
     */
    private checkboxStatus mCheckboxStatus;
    /**
     * fileNo values of the ticked rows, in the order they were ticked; this is what the transfer
     * request sends.
     */
    private List<String> FileNo = new ArrayList<String>();
    private int REQUEST_CODE = 1;
    /**
     * Keyed by the row position read from the checkbox view's tag.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();


    @BindView(R.id.recyclerview_notice)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_notice)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.yisong)
    TextView yisong;

    Unbinder unbinder;

    public void setStatus(checkboxStatus IBiz) {
        mCheckboxStatus = IBiz;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding must come first because initViews uses the bound views; initViews must run
        // before initListener, which uses the layout manager and adapter it creates.
        View view = inflater.inflate(R.layout.fragment_refreshview2, null);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initListener();
        initData();
        return view;
    }

    /**
     * Starts from page 1 with an empty list, using whatever keyword is already stored.
     */
    private void initData() {
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()),
                likeSearchKeyword, "", Integer.toString(page));
    }

    private void initViews() {
        mAnjianjinduAdapter = new AnjianjinduAdapter(mData, getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        setStatus(mAnjianjinduAdapter);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAnjianjinduAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initListener() {
        yisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shuju = "";
                // With nothing ticked only a toast is shown and no request is made.
                if (FileNo.size() <= 0) {
                    Toast.makeText(getActivity(), "请选择！", Toast.LENGTH_SHORT).show();
                } else {
                    // Each value is prefixed with a comma and the first comma is then dropped,
                    // e.g. FileNo ["A","B"] builds ",A,B", which becomes "A,B".
                    for (int i = 0; i < FileNo.size(); i++) {
                        shuju = shuju + "," + FileNo.get(i);
                    }
                    Log.d("拼接后", "字符串=" + shuju.replaceFirst(",", ""));
                    initYiJiao(shuju.replaceFirst(",", ""));
                }
            }

        });
        // The scroll listener calls onLoadMore near the end of the list; MyHandler clears its
        // loading flag once the page request finishes.
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        mAnjianjinduAdapter.buttonSetOnclick(new AnjianjinduAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position, boolean checkboxvalue, SparseBooleanArray onBind, String fileNo, CheckBox mCheckBox) {
                //在对checkbox进行操作的方法中进行判断点击的Item属于哪一个
                int pos = (int) view.getTag();
                // A tick adds the row's fileNo; an untick drops its position and removes the
                // matching fileNo entries from FileNo.
                if (checkboxvalue) {
                    //执行添加相关的方法
                    mCheckStates.put(pos, true);
                    FileNo.add(fileNo);
                    Log.d("文件添加", "shuju=" + String.valueOf(FileNo));
                } else {
                    //执行删除相关的方法
                    mCheckStates.delete(pos);
                    for (int i = 0; i < FileNo.size(); i++) {
                        String j = FileNo.get(i);
                        if (j.equals(fileNo)) {
                            FileNo.remove(i);
                            Log.d("文件移除", "shuju=" + String.valueOf(FileNo));
                        }
                    }
                }
            }
        });
    }

    /**
     * Enters selection mode: clears any earlier picks, tells the adapter to show checkboxes and
     * shows the transfer button.
     */
    public void startMianqian() {
        FileNo.clear();
        mCheckboxStatus.checkboxstatus(true);
        yisong.setVisibility(View.VISIBLE);
    }

    public void stopMianqian() {
        FileNo.clear();
        mCheckboxStatus.checkboxstatus(false);
        yisong.setVisibility(View.GONE);
    }

    /**
     * Sends the employee ID and the comma-joined file numbers, running on the io scheduler and
     * delivering on the main thread, bound to the fragment lifecycle by bindToLifecycle.
     */
    private void initYiJiao(final String FileNo){
        Map<String, String> map =new HashMap<>();
        map.put("InitiatorID",SharedPreferencesUtil.getEmployeeID(getActivity()));
        map.put("FileNo",FileNo);
        String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
        String URL = webServicePath + "/transfer/Transfer.asmx/TransferInit";
        Log.d("XXXXXX", "LUJING=" + URL);
        HttpService.getInstances().getiHttpService().TransferInit(URL, SharedPreferencesUtil.getEmployeeID(getActivity()), FileNo)
                .subscribeOn(Schedulers.io()).compose(this.<String>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // HttpData.xmlPull turns the XML reply into JSON for Gson; a null bean
                        // opens nothing.
                        anjianBean bean = new Gson().fromJson(HttpData.xmlPull(response), anjianBean.class);
                        if (bean != null) {
                            shengchengma(bean.getTransferCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, network or parsing, shows the same toast and the selection
                        // is kept.
                        Toast.makeText(getActivity(), "网络信号弱!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * The transfer code goes to QrcodeActivity in the "data" extra, with the "title" extra as the
     * screen title.
     */
    private void shengchengma(String transferCode) {
        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        intent.putExtra("title", "移送二维码");
        intent.putExtra("data", transferCode);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;//回到第一页
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()),
                likeSearchKeyword, "", Integer.toString(page));
    }

    /**
     * Pre-increment: from page 1 this requests "2" and leaves page at 2; if the request fails,
     * MyHandler steps it back to 1.
     */
    private void loadMoreData() {
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()),
                likeSearchKeyword, "", Integer.toString(++page));
    }

    /**
     * Each call starts its own thread and builds a SOAP 1.2 request with the four string
     * parameters; the reply must be a JSON object whose "data" array holds the rows. The result
     * always reaches MyHandler as what=1 with the rows, or what=0 on any I/O, XML or JSON error.
     */
    public void getCaseListByEmployeeID(final String employeeID, final String caseNo,
                                        final String status, final String pageindex) {
        new Thread() {
            @Override
            public void run() {

                String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = webServicePath + "/caseInfo/CaseInfoService.asmx?WSDL";//wsdl 的 uri
                String nameSpace = "http://tempuri.org/";//namespace
                String methodName = "getCaseListByEmployeeID";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("employeeID", employeeID);
                request.addProperty("caseNo", caseNo);
                request.addProperty("status", status);
                request.addProperty("pageindex", pageindex);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // dotNet mode makes ksoap2 format the envelope for a .NET service.
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                //调用
                try {
                    // A null SOAP action is passed, so only the endpoint URL selects the service.
                    httpTransportSE.call(null, envelope);
                    Object object = envelope.getResponse();
                    // A null response is treated like an I/O failure, so the handler still gets
                    // what=0 and stops the spinner.
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                    Log.d("xxxxxx", "数据==" + resultJsonArray);

                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    // getString throws JSONException when any of the nine keys is missing, so one
                    // bad row fails the whole page.
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The T separator of an ISO-style timestamp is replaced with a space for
                        // display.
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
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Receives the messages posted by the worker thread, so mData and the adapter are only changed
     * here and in the methods that clear them.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Appends rather than replaces, so pages accumulate; the reset paths clear
                    // mData before asking for page 1.
                    mData.addAll((ArrayList) msg.obj);
                    mAnjianjinduAdapter.notifyDataSetChanged();

                    // The bound views are null once onDestroyView has unbound them.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // Clearing the flag lets the scroll listener trigger the next page.
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 0:
                    //请求失败
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }

                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    endLessOnScrollListener.setLoading(false);
                    break;
            }
            return false;
        }
    });


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which is why MyHandler checks mRefreshLayout
        // before using it.
        unbinder.unbind();
    }

    @Override
    public void findCode(String code) {
        // The code is sent as caseNo and stored, as the search box now shows it, so refresh and
        // load-more keep the same filter.
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;//回到第一页
        likeSearchKeyword = code;
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()),
                code, "", Integer.toString(page));

    }

    @Override
    public void search(String str) {
        // Same reset as onRefresh, but stores the new keyword first so later load-more calls keep
        // the same filter.
        mData.clear();
        mAnjianjinduAdapter.notifyDataSetChanged();
        page = 1;//回到第一页
        likeSearchKeyword = str;
        getCaseListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()),
                str, "", Integer.toString(page));
    }

    /**
     * Only stores the keyword and does not reload; the next refresh or load-more uses it.
     */
    @Override
    public void setSearchValue(String value) {
        likeSearchKeyword = value;
    }

    @Override
    public String getSearchValue() {
        return likeSearchKeyword;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are reported here and paired with page end and pause in onPause,
        // keyed by the class's simple name.
        MobclickAgent.onPageStart(JuanzongFragment.class.getSimpleName()); //统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(JuanzongFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }

}
