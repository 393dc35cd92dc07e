/*
 * Shows one employee's pickup records from a remote service. The list pages in as the user scrolls
 * and can be refreshed by pulling down, filtered by a typed keyword, or filtered by a scanned QR
 * code. onCreate builds the views, then the listeners, then loads page 1. The fields page,
 * isSearch and employeeID are shared by every path and decide which of two endpoints is called and
 * with which page index. Both response handlers feed the same adapter: page 1 replaces its rows,
 * later pages append, and a failure steps page back so it can be retried. Tapping a row routes by
 * file state, and tapping a child view routes by cabinet type.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.QuJianAdapterNew;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.GetEmployeePickup;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

//人员取件
public class QujianActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initListener uses the back button, layout manager and search box set
        // in initViews, and initData needs the adapter to exist before its response arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qujian);
        initViews();
        initListener();
        initData();
    }

    /**
     * Starts the list from page 1 of the unfiltered endpoint. It also reads employeeID here, which
     * every later refresh, search and load-more request reuses.
     */
    private void initData() {
        page = 1;
        mData.clear();
        employeeID = SharedPreferencesUtil.getEmployeeID(this);
        GetEmployeePickup(employeeID, page);
    }

    private static final String TAG = "QujianActivity ==>";
    private RelativeLayout mRl_Back;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<Map<String, String>> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private QuJianAdapterNew adapterNew;
    private EndLessOnScrollListener endLessOnScrollListener;// 加载更多
    private ImageView mIv_Saomiao;//扫描
    private int page = 1;
    private String employeeID;
    private EditText et_search;
    /**
     * Chooses the endpoint for pull-to-refresh and scroll loading. It is set by searchRefresh and
     * by a scan result.
     */
    private boolean isSearch = false;//是否是搜索调用


    private void initViews() {
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        // The statistics entry gets a click handler only when the FPS_002 preference is true;
        // otherwise it is hidden, so onClick's tv_statistics case is reached only in the first
        // case.
        if (SharedPreferencesUtil.getFPS_002(this)) {
            findViewById(R.id.tv_statistics).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_statistics).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("取件记录");
        et_search = findViewById(R.id.et_search);
        mIv_Saomiao = (ImageView) findViewById(R.id.iv_saoma);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_qujian);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_qujian);
        // The adapter starts with no data; the first successful page-1 response fills it through
        // setNewData.
        adapterNew = new QuJianAdapterNew(R.layout.recyclerview_item_cunjian, null);
        adapterNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 300 ms delay, page is incremented and the endpoint is chosen by whether
                // the search box holds text, not by isSearch. For example, with page 1 shown and
                // "A12" typed, page 2 is requested from search with "A12".
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        if (TextUtils.isEmpty(et_search.getText().toString())) {
                            GetEmployeePickup(employeeID, page);
                        } else {
                            search(et_search.getText().toString(), employeeID, page);
                        }
                    }
                }, 300);
            }
        }, mRecyclerView);
        adapterNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only GetEmployeePickup.DataBean items,
                // which is all that both response handlers supply.
                GetEmployeePickup.DataBean dataBean = (GetEmployeePickup.DataBean) adapter.getData().get(position);
                if (dataBean != null) {
                    // Rows with any FileState other than 2 or 3 do nothing on tap. State 2 opens
                    // recipient selection with an empty EmployeeID and Name, so no recipient is
                    // preselected.
                    if (dataBean.getFileState() == 2) {//跳转到选择收件人页面
                        Intent mIntent = new Intent(QujianActivity.this, SelectRecipientsActivity.class);
                        mIntent.putExtra("title", dataBean.getFileNo());
                        mIntent.putExtra("Remark", dataBean.getRemark());
                        mIntent.putExtra("SerialNo", dataBean.getSerialNo());
                        mIntent.putExtra("TDHah", dataBean.getTDHah());
                        mIntent.putExtra("JudgeID", dataBean.getJudgeID());
                        mIntent.putExtra("EmployeeID", "");
                        mIntent.putExtra("Name", "");
                        startActivity(mIntent);
                    } else if (dataBean.getFileState() == 3) {//已取件，跳转到取件详情页面
                        Intent mIntent = new Intent(QujianActivity.this, QujianXiangqingActivity.class);
                        mIntent.putExtra("title", dataBean.getFileNo());
                        mIntent.putExtra("InitiatorTime", dataBean.getInitiatorTime());
                        mIntent.putExtra("InitiatorName", dataBean.getInitiatorName());
                        // Type 1 rows pass the lower address as the cabinet address; every other
                        // type passes the main address.
                        if (dataBean.getType() == 1) {//上下柜，显示小格的地址
                            mIntent.putExtra("wsCabinetAddress", dataBean.getLowerAddress());
                        } else {//显示大格的地址
                            mIntent.putExtra("wsCabinetAddress", dataBean.getAddress());
                        }
                        mIntent.putExtra("RecipientName", dataBean.getRecipientName());
                        mIntent.putExtra("RecipientTime", dataBean.getRecipientTime());
                        mIntent.putExtra("SerialNo", dataBean.getSerialNo());
                        mIntent.putExtra("TDHah", dataBean.getTDHah());
                        mIntent.putExtra("Remark", dataBean.getRemark());//备注
                        startActivity(mIntent);
                    }
                }
            }
        });
        adapterNew.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetEmployeePickup.DataBean dataBean = (GetEmployeePickup.DataBean) adapter.getData().get(position);
                if (dataBean != null) {
                    // Both QR screens receive the row's SerialNo as their data. Types other than 1
                    // and 2 open nothing.
                    if (dataBean.getType() == 1) {//上下柜
                        Intent intent = new Intent(QujianActivity.this, QuJianRecordQrcodeActivity.class);
                        intent.putExtra("title", "取件二维码");
                        intent.putExtra("data", dataBean.getSerialNo());
                        startActivity(intent);
                    } else if (dataBean.getType() == 2) {//单格
                        Intent intent = new Intent(QujianActivity.this, QrcodeActivity.class);
                        intent.putExtra("title", "取件二维码");
                        intent.putExtra("data", dataBean.getSerialNo());
                        startActivity(intent);
                    }
                }
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(adapterNew);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mIv_Saomiao.setOnClickListener(this);
        // 加载更多
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter acts. An empty box shows a toast and consumes the
                // event; otherwise a search runs and false is returned, so the event still reaches
                // the view.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(QujianActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String str = et_search.getText().toString();
                    if (("").equals(str)) {
                        Toast.makeText(QujianActivity.this, "请输入查询内容！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    searchRefresh();
                }
                return false;
            }
        });
    }

    /**
     * Resets to page 1 and sets isSearch from whether the box has text. Empty text therefore
     * switches back to the unfiltered list rather than searching for an empty string.
     */
    public void searchRefresh() {
        String str = et_search.getText().toString();
        page = 1;
        mData.clear();
        if (!TextUtils.isEmpty(str)) {
            isSearch = true;
            Log.i("取件搜索调用", str);
            search(str, employeeID, page);
        } else {
            isSearch = false;
            Log.i("取件非搜索调用", str);
            GetEmployeePickup(employeeID, page);
        }
    }

    /**
     * Restarts at page 1 on whichever endpoint isSearch last chose, reading the search text again
     * at the moment of the refresh.
     */
    @Override
    public void onRefresh() {
        page = 1;
        mData.clear();
        if (isSearch) {
            search(et_search.getText().toString(), employeeID, page);
        } else {
            GetEmployeePickup(employeeID, page);
        }
    }

    //加载更多
    private void loadMoreData() {
        // The pre-increment makes page hold the requested index before the call. If the call
        // fails, the handler's onError steps it back, so the next scroll asks for the same page
        // again.
        if (isSearch) {
            search(et_search.getText().toString(), employeeID, ++page);
        } else {
            GetEmployeePickup(employeeID, ++page);
        }
    }

    /**
     * Passed to the scanner, but onActivityResult does not compare it, so any RESULT_OK result is
     * treated as a scan.
     */
    private int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the scanner to return the scanned text in the result_string extra of data.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("--当面取件扫描返回信息--", bundle.getString("result_string"));
            String code = bundle.getString("result_string");
            bundle.getInt("type");
            et_search.setText("");
            // A code containing "base64" in any letter case has the prefix "BASE64_" removed and
            // the remainder decoded into the search box.
            if (code.toLowerCase().contains("base64")) {
                et_search.setText(Base64Object.base64ToString(code.replace("BASE64_", "")));
            }
            //扫描结果以数字开头时直接作为查询内容
            if (isInteger(code.substring(0, Math.min(4, code.length())))) {
                et_search.setText(code);
            }
            page = 1;
            mData.clear();
            // Search mode, so later pull-to-refresh and scroll loading keep to the scanned search.
            isSearch = true;
            // Searches whatever the box now holds; if neither branch set it, that is the empty
            // string.
            search(et_search.getText().toString(), employeeID, page);
        }
    }

    /**
     * 利用正则表达式判断字符串是否是数字
     */
    public static boolean isInteger(String str) {
        // Accepts an optional + or - followed by zero or more digits, so "", "-" and "+" also
        // match, as well as "0042".
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_saoma: {//跳转到扫描页面
                // The scanner is started with flag 2, and its answer comes back in
                // onActivityResult.
                Intent intent = new Intent(this, CustomCaptureActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;
            case R.id.rl_Back://返回
                finish();
                break;
            case R.id.tv_statistics:
                // Opens the statistics screen with the "RECEIVE" type.
                StatisticsActivity.start(this, "RECEIVE");
                break;
        }
    }

    /**
     * 查询所有的取件
     */
    private void GetEmployeePickup(String employeeid, final int pageIndex) {
        // The request URL is the base address from preferences plus the service path.
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        sbfUrl.append("/GetEmployeePickupInfo.asmx/GetEmployeePickup");
        // The request runs on the io scheduler and is bound to this activity's lifecycle, and
        // results are delivered on the main thread so the adapter and refresh layout can be
        // changed directly.
        HttpService.getInstances().getiHttpServiceXml().GetEmployeePickup(sbfUrl.toString(), employeeid, pageIndex)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The bodies "0" and "-1" mean failure; any other body is parsed as an
                        // object wrapping the data list.
                        if (!TextUtils.equals(response, "0") && !TextUtils.equals(response, "-1")) {
                            GetEmployeePickup dataBean = CommonUtils.parseJsonClass(response, GetEmployeePickup.class);
                            // An empty or null first page leaves the adapter's current rows
                            // unchanged.
                            if (pageIndex == 1) {
                                if (dataBean.getData() != null && dataBean.getData().size() != 0) {
                                    adapterNew.setNewData(dataBean.getData());
                                }
                            } else {
                                // A later page with rows is appended; an empty or null page calls
                                // loadMoreEnd to mark that there is nothing more to load.
                                if (dataBean.getData() != null && dataBean.getData().size() != 0) {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.addData(dataBean.getData());
                                } else {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast("数据获取失败");
                            // A refused later page ends like a failed one, so load-more can retry.
                            if (pageIndex > 1) onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps back the shared page field, not pageIndex, but never below 1, so a
                        // retry asks for the failed page again. loadMoreFail shows the failure
                        // footer, and the refresh spinner is stopped.
                        if (page > 1) page--;
                        adapterNew.loadMoreFail();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Stops the pull-to-refresh spinner once the stream finishes normally.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 搜索
     *
     * @param fileNo     快件编号
     * @param employeeid 员工id
     * @param pageIndex  当前页
     */
    private void search(String fileNo, String employeeid, final int pageIndex) {
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        // Same pattern as the unfiltered load, but on the search path and with fileNo added as the
        // filter.
        sbfUrl.append("/employee/SearchPickUpInfoByEmployee.asmx/GetPickUpInfo");
        HttpService.getInstances().getiHttpServiceXml().GetPickUpInfo(sbfUrl.toString(), fileNo, employeeid, pageIndex)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        if (!TextUtils.equals(response, "0") && !TextUtils.equals(response, "-1")) {
                            // Unlike the unfiltered endpoint, this response is a bare JSON array
                            // of records with no wrapping object.
                            List<GetEmployeePickup.DataBean> dataBean = CommonUtils.parseJsonList(response, new TypeToken<List<GetEmployeePickup.DataBean>>() {
                            }.getType());
                            if (pageIndex == 1) {
                                // Page 1 replaces the rows even when the result is empty or null,
                                // so a search with no hits clears the list.
                                adapterNew.setNewData(dataBean);
                            } else {
                                if (dataBean != null && dataBean.size() != 0) {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.addData(dataBean);
                                } else {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast("数据获取失败");
                            // A refused later page ends like a failed one, so load-more can retry.
                            if (pageIndex > 1) onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback as the unfiltered handler: page goes back by one but never
                        // below 1, the load-more footer shows failure and the spinner stops.
                        if (page > 1) page--;
                        adapterNew.loadMoreFail();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Stops the refresh spinner after a normally completed search request.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
