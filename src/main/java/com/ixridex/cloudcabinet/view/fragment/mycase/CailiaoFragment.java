/*
 * Shows a paged list of rows fetched from a SOAP web service for the stored employee id, with
 * pull-to-refresh, load-more on scroll and keyword search. Each request runs on its own new
 * thread. It parses the JSON "data" array into CailiaoBean objects and sends MyHandler either the
 * rows (what 1) or a failure (what 0); the handler appends the rows to datas and notifies the
 * adapter. The page counter and likeSearchKeyword are shared by all requests: refresh, search and
 * findCode clear the list and restart at page 1, loadMoreData advances page, and the failure
 * branch steps it back.
 */
package com.ixridex.cloudcabinet.view.fragment.mycase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.MyApplication;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.mycase.CailiaoAdapter;
import com.ixridex.cloudcabinet.bean.CailiaoBean;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.SimpleDividerDecoration;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 材料列表
 */

public class CailiaoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initView and passed to CailiaoAdapter; it is changed only in place (clear,
     * addAll), each time followed by notifyDataSetChanged.
     */
    private List<CailiaoBean> datas;
    /**
     * Last page requested, starting at 1; it is sent to the service as a decimal string through
     * Integer.toString.
     */
    private int page = 1; // 页数
    private boolean isSearch = false;
    /**
     * Sent as caseNo on every request; it stays null until search, findCode or setSearchValue sets
     * it.
     */
    private String likeSearchKeyword = null;
    private CailiaoAdapter adapter;
    private EndLessOnScrollListener endLessOnScrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    Unbinder unbinder;
    @BindView(R.id.swipe_refresh_notice)
    SwipeRefreshLayout swipeRefreshNotice;
    @BindView(R.id.recyclerview_notice)
    RecyclerView recyclerviewNotice;
    /**
     * Receives the outcome of each request thread: what 0 stands for any caught failure, and what
     * 1 carries the parsed rows in obj.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT).show();
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        // A failed request for page 3 drops page to 2, while a failed page-1
                        // refresh leaves it at 1.
                        page--;
                    }
                    // The view fields are null after onDestroyView unbinds them, so a reply that
                    // arrives after the view is gone skips them.
                    if (swipeRefreshNotice != null) {
                        swipeRefreshNotice.setRefreshing(false);
                    }
                    if (endLessOnScrollListener != null) {
                        endLessOnScrollListener.setLoading(false);
                    }
                    break;
                case 1:
                    // The handler exists from field initialization, but the adapter is created
                    // only in initView.
                    if (adapter != null) {
                        // Rows are appended, not replacing: page 1 lands in a list that onRefresh
                        // or search has already emptied, and later pages extend it. An empty
                        // "data" array also arrives here, adds nothing and leaves page advanced.
                        datas.addAll((List<CailiaoBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeRefreshNotice != null) {
                        swipeRefreshNotice.setRefreshing(false);
                    }
                    if (endLessOnScrollListener != null) {
                        endLessOnScrollListener.setLoading(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshview, null);
        // Binding must come first because initView uses recyclerviewNotice and swipeRefreshNotice.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // Runs after initView because onRefresh clears datas and notifies the adapter, and both
        // are created there.
        initData();
        return view;
    }

    private void initData() {
        onRefresh();
    }

    private void initView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        datas = new ArrayList<>();
        adapter = new CailiaoAdapter(datas, getActivity());
        recyclerviewNotice.setAdapter(adapter);
        recyclerviewNotice.setLayoutManager(mLinearLayoutManager);
        recyclerviewNotice.addItemDecoration(new SimpleDividerDecoration(getActivity()));
        swipeRefreshNotice.setOnRefreshListener(this);
        // The listener's currentPage argument is not used; the fragment's own page field decides
        // which page is asked for.
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        recyclerviewNotice.addOnScrollListener(endLessOnScrollListener);
    }

    @Override
    //下拉刷新
    public void onRefresh() {
        //请求网络数据重新给datas集合赋值,然后调用notifyDataSetChanged显示到界面
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // Status is always sent empty, and the current keyword is kept, so a refresh after a
        // search reloads the filtered list from page 1.
        getFileListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), likeSearchKeyword, "", Integer.toString(page));
    }

    //上拉加载更多
    private void loadMoreData() {
        //请求网络数据添加再datas集合后面,然后调用notifyDataSetChanged显示到界面
        page++;
        // page has already been advanced, for example from 1 to 2; if this request fails, the
        // handler steps it back.
        getFileListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), likeSearchKeyword, "", Integer.toString(page));
    }

    /**
     * webservice 调用getFileListByEmployeeID 卷宗列表
     */
    public void getFileListByEmployeeID(final String employeeID,
                                        final String caseNo,
                                        final String status,
                                        final String pageindex) {
        new Thread() {
            @Override
            public void run() {
                // The base address is read from preferences on the worker thread, and the service
                // path and ?WSDL suffix are appended to it.
                String webServicePath = SharedPreferencesUtil.getUrl(getActivity());
                Log.d("xxxxxxxxxxx", webServicePath);
                String WSDL_URI = webServicePath + "/caseInfo/CaseInfoService.asmx?WSDL";  //寻址
                String nameSpace = "http://tempuri.org/";
                String methodName = "getFileListByEmployeeID";

                //创建SoapObject对象
                SoapObject request = new SoapObject(nameSpace, methodName);
                //向webservice传递参数
                request.addProperty("employeeID", employeeID);  //根据员工id
                request.addProperty("caseNo", caseNo);    //根据caseNo
                request.addProperty("status", status);    //根据状态
                // All four parameters are passed as strings, including the page number.
                request.addProperty("pageindex", pageindex);
                //创建SoapSerializationEnvelope对象，同时指定soap版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;//由于是发送请求，所以是设置bodyOut
                envelope.dotNet = true;//由于是.net开发的webservice，所以这里要设置为true

                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);

                try {
                    // 参数分别为soapAction和soap信封
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object response = envelope.getResponse();  //获取从服务器端返回的对象
                    // A null response is turned into an IOException so that it takes the same what
                    // 0 path as a transport failure.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The response text must be a JSON object holding a "data" array; bad text or
                    // a missing key throws JSONException, which also ends in what 0.
                    JSONObject mJsonObjectMain = new JSONObject(result);
                    JSONArray resultJsonArray = mJsonObjectMain.getJSONArray("data");
                    Log.d("xxxxxx", "数据==" + resultJsonArray);
                    // The rows are collected here and added to datas on the main thread, where the
                    // list is drawn.
                    List<CailiaoBean> data = new ArrayList<>();
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        // getString returns each element's JSON text, which Gson then parses into
                        // a CailiaoBean row by row.
                        data.add(new Gson().fromJson(resultJsonArray.getString(i), CailiaoBean.class));
                    }
                    // 用WeakHandler将网络访问的操作分化到主线程更新UI
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    // Transport failures send what 0 to the handler, which lowers page, and are
                    // reported to analytics with the exception message.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    // JSON errors follow the same failure path as the two catches above.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    MobclickAgent.reportError(getActivity(), e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the two view fields, which is why the handler checks swipeRefreshNotice
        // for null.
        unbinder.unbind();
    }

    /**
     * Runs page 1 with the scanned code, stored as the keyword that the search box now shows, so a
     * later refresh or load-more keeps that filter.
     */
    @Override
    public void findCode(String searchKeyword) {
        //请求网络数据重新给datas集合赋值,然后调用notifyDataSetChanged显示到界面
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        likeSearchKeyword = searchKeyword;
        // The request uses the same keyword that was just stored, so the first page and any later
        // pages share one filter.
        getFileListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), searchKeyword, "", Integer.toString(page));
    }

    @Override
    public void search(String searchKeyword) {
        //请求网络数据重新给datas集合赋值,然后调用notifyDataSetChanged显示到界面
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // Follows the same steps as findCode: clear the list, reset to page 1, store the keyword
        // and request.
        likeSearchKeyword = searchKeyword;
        getFileListByEmployeeID(SharedPreferencesUtil.getEmployeeID(getActivity()), searchKeyword, "", Integer.toString(page));
    }

    @Override
    public void setSearchValue(String searchKeyword) {
        // Sends no request; the new keyword takes effect at the next onRefresh or loadMoreData,
        // which both read this field.
        this.likeSearchKeyword = searchKeyword;
    }

    @Override
    public String getSearchValue() {
        // Returns null until a keyword has been set.
        return likeSearchKeyword;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics are keyed by the class's simple name, so this onPageStart and the
        // onPageEnd in onPause report the same page.
        MobclickAgent.onPageStart(CailiaoFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CailiaoFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
