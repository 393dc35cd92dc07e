/*
 * Shows the employee's in-progress records in a paged, pull-to-refresh list that can be filtered
 * by a typed or scanned term, with a banner while the network is down. getDealingList(String) is
 * the single request path. Refresh, Enter, scan and load-more reset or advance the shared
 * pageIndex and pass the search text to it, or an empty string through the no-argument overload.
 * The response callbacks read pageIndex to choose between replacing, appending or ending the list.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy so netChangeEvent
 * can toggle the banner.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.GetDealingListAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.GetDealingList;
import com.ixridex.cloudcabinet.event.NetChangeEvent;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//在办记录
public class ZaiBanActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed to the scanner; onActivityResult checks only resultCode.
     */
    private final int REQUEST_CODE = 101;
    private RelativeLayout rl_checknetwork;

    private GetDealingListAdapter adapter;
    /**
     * 1-based page number. Callbacks read it when the response arrives, not when the request is
     * sent.
     */
    private int pageIndex = 1;
    /**
     * Backing list handed to the adapter at construction; later data arrives through setNewData
     * and addData.
     */
    private List<GetDealingList.DataBean> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zai_ban);
        // Registered before initViews, so netChangeEvent can run before the banner view has been
        // assigned.
        EventBus.getDefault().register(this);
        initViews();
        getDealingList();
    }
    @Subscribe
    public void netChangeEvent(NetChangeEvent event) {
        // The null checks cover an event arriving before initViews sets rl_checknetwork. A true
        // network state hides the banner and false shows it.
        if (event.isNetState()) {
            if (rl_checknetwork != null) {
                rl_checknetwork.setVisibility(View.GONE);
            }
        } else {
            if (rl_checknetwork != null) {
                rl_checknetwork.setVisibility(View.VISIBLE);
            }
        }
    }
    /****
     * 描述  获取在办/逆向记录
     */
    private void getDealingList(String s) {
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        sbfUrl.append("/employee/GetDealingReverseList.asmx/getDealingList");
        // Sends the employee ID, the filter s (empty for an unfiltered list) and the current
        // pageIndex.
        HttpService.getInstances().getiHttpServiceXml()
                .getDealingList(sbfUrl.toString(), SharedPreferencesUtil.getEmployeeID(this),s,pageIndex)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The response is parsed before the check; only "0" is treated as a
                        // refusal here.
                        GetDealingList dealingList = CommonUtils.parseJsonClass(response, GetDealingList.class);
                        if (!TextUtils.equals(response,"0")) {//数据获取成功
                            // On page 1 the parsed list replaces the adapter data. On later pages
                            // an empty list ends load-more and a non-empty one is appended.
                            if (pageIndex == 1) {
                                adapter.setNewData(dealingList.getData());
                            } else {
                                if (dealingList.getData() == null || dealingList.getData().size() == 0) {//没有更多数据了
                                    adapter.loadMoreComplete();
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                    adapter.addData(dealingList.getData());
                                }
                            }

                        } else if (pageIndex > 1) {
                            // A refused later page ends like a failed one, so load-more can retry.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps pageIndex back so a failed page is requested again; for example, a
                        // failed page 3 sets it to 2, and the next load-more asks for 3 again.
                        if (pageIndex > 1) pageIndex--;
                        adapter.loadMoreFail();
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    private void getDealingList() {
        // An empty string is the unfiltered request.
        getDealingList("");
    }

    private void initViews() {
        rl_checknetwork = findViewById(R.id.rl_checknetwork);
        // The banner starts from the current network state; netChangeEvent updates it afterwards.
        if (CommonUtils.isNetworkAvailable(this)) {
            rl_checknetwork.setVisibility(View.GONE);
        } else {
            rl_checknetwork.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_saoma).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("在办记录");

        if (SharedPreferencesUtil.getFPS_002(this)) {
            findViewById(R.id.tv_statistics).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_statistics).setVisibility(View.GONE);
        }

        findViewById(R.id. rl_Back).setOnClickListener(this);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner showing until onComplete or onError clears it. pageIndex is
                // reset to 1 so the response replaces the list.
                swipeRefresh.setRefreshing(true);
                pageIndex = 1;
                String s = et_search.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    getDealingList();
                }else {
                    getDealingList(s);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the list field.
        adapter = new GetDealingListAdapter(R.layout.recyclerview_item_cunjian,list);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageIndex is incremented 300 ms after the adapter asks for more, then the same
                // page is fetched with or without the current filter.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        String s = et_search.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            getDealingList();
                        } else {
                            getDealingList(s);
                        }
                    }
                },300);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetDealingList.DataBean item = (GetDealingList.DataBean) adapter.getData().get(position);
                Intent mIntent = new Intent(ZaiBanActivity.this, XiangqingActivity.class);
                mIntent.putExtra("InitiatorTime", item.getInitiatorTime());
                mIntent.putExtra("InitiatorName", item.getInitiatorName());
                mIntent.putExtra("wsCabinetAddress",  item.getAddress());
                mIntent.putExtra("RecipientName",  item.getRecipientName());
                mIntent.putExtra("RecipientTime",  item.getRecipientTime());
                // Removes every occurrence of the text "null" from the remark. For example, "null"
                // becomes "" and "see null file" becomes "see  file".
                mIntent.putExtra("Remark",  item.getRemark().replace("null",""));
                mIntent.putExtra("TDHah",  item.getTDHah());
                mIntent.putExtra("SerialNo",  item.getSerialNo());
                startActivity(mIntent);
            }
        });

        // Assigned after the refresh and load-more listeners that read it. Those listeners only
        // read it when they fire, after initViews has finished.
        et_search = findViewById(R.id.et_search);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to Enter on key-up. Empty text consumes the key and shows a toast;
                // otherwise it reloads page 1 with the filter and returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (TextUtils.isEmpty(et_search.getText().toString())) {
                        Toast.makeText(ZaiBanActivity.this, "请输入查询内容！", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        pageIndex = 1;
                        getDealingList(et_search.getText().toString());
                    }
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_saoma:
                Intent mIntent = new Intent(this, CustomCaptureActivity.class);
                mIntent.putExtra("flag", 2);
                startActivityForResult(mIntent, REQUEST_CODE);
                break;
            case R.id.rl_Back:
                finish();
                break;
            case R.id.tv_statistics:
                StatisticsActivity.start(this,"DEALING");
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result containing "base64" in any case has "BASE64_" removed and is decoded into the
        // field. If its first four characters (all of a shorter result) pass
        // CommonUtils.isInteger, the raw result replaces the field. The reload then starts at page
        // 1 with the field's text.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("--逾期扫描返回信息--", bundle.getString("result_string"));
            String result = bundle.getString("result_string");
            if(result.toLowerCase().contains("base64")){
                et_search.setText(Base64Object.base64ToString(result.replace("BASE64_","")));
            }
            if (CommonUtils.isInteger(result.substring(0, Math.min(4, result.length())))) {
                et_search.setText(result);
            }
            pageIndex = 1;
            getDealingList(et_search.getText().toString());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
