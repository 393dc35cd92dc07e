/*
 * Shows the current employee's overdue, not-yet-collected items in a paged, pull-to-refresh list
 * that can be filtered by a typed or scanned number. Every reload path (pull, search icon, Enter
 * key, scan result) resets page to 1. It then calls search when the search field holds text and
 * getEmployeeOverduePickup when it is empty; load-more increments page and makes the same choice.
 * Both requests share the page field and the adapter: page 1 replaces the list, later pages append
 * or end paging, and a failed later page steps page back. eid is read in onCreate before
 * initViews, which sends the first request with it.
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
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.YuQiAdapterNew;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.GetEmployeeOverduePickup;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

//逾期未取记录
public class YuqiweiquActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RelativeLayout mRl_Back;
    private LinearLayoutManager mLinearLayoutManager;
    private EditText mEt_SelectYuqu;
    private ImageView mIv_Saomiao;
    private ImageView ivSearch;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private YuQiAdapterNew adapterNew;

    /**
     * Next page to request, 1-based. Load-more, refresh, scan and both network error callbacks all
     * read or change it.
     */
    private int page = 1;

    /**
     * Passed to the scanner; onActivityResult checks only resultCode, not this code.
     */
    private int REQUEST_CODE = 1;
    /**
     * Employee ID from preferences, sent with every list and search request.
     */
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuqiweiqu);
        // Must come before initViews, because initViews ends by requesting page 1 with eid.
        eid = SharedPreferencesUtil.getEmployeeID(this);
        initViews();
        initListener();
    }

    private void initViews() {
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        // The statistics entry only gets a click handler when this preference flag is true;
        // otherwise it is hidden.
        if (SharedPreferencesUtil.getFPS_002(this)) {
            findViewById(R.id.tv_statistics).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_statistics).setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.tv_title)).setText("逾期未取记录");
        mEt_SelectYuqu = (EditText) findViewById(R.id.et_search);
        mIv_Saomiao = (ImageView) findViewById(R.id.iv_saoma);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_yuqi);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_yuqi);

        // The adapter starts with no data; the first successful page fills it through setNewData.
        adapterNew = new YuQiAdapterNew(R.layout.recyclerview_item_cunjian, null);
        adapterNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request runs 300 ms after the adapter asks for more. page is incremented
                // before the call, and onError steps it back if the page fails.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        String text = mEt_SelectYuqu.getText().toString();
                        //判断输入框是否输入了内容，如果输入了，就按照查询搜索，如果没输入，就直接刷新内容
                        if (!TextUtils.isEmpty(text)) {
                            search(text, eid, page);
                        } else {
                            getEmployeeOverduePickup(eid, page);
                        }
                    }
                },300);
            }
        }, mRecyclerView);
        adapterNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetEmployeeOverduePickup.DataBean dataBean = (GetEmployeeOverduePickup.DataBean) adapter.getData().get(position);

                // Only items whose file state is 2 open recipient selection. EmployeeID and Name
                // are sent as empty strings.
                if (dataBean != null && dataBean.getFileState() == 2) {
                    Intent mIntent = null;
                    mIntent = new Intent(YuqiweiquActivity.this, SelectRecipientsActivity.class);
                    mIntent.putExtra("title", dataBean.getFileNo());
                    mIntent.putExtra("Remark", dataBean.getRemark());
                    mIntent.putExtra("SerialNo", dataBean.getSerialNo());
                    mIntent.putExtra("JudgeID", dataBean.getJudgeID());
                    mIntent.putExtra("EmployeeID", "");
                    mIntent.putExtra("Name", "");
                    startActivity(mIntent);
                }
            }
        });
        adapterNew.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetEmployeeOverduePickup.DataBean dataBean = (GetEmployeeOverduePickup.DataBean) adapter.getData().get(position);
                if (dataBean != null) {
                    Intent intent;
                    // Opens a pickup QR screen chosen by item type, passing the serial number as
                    // data: type 1 goes to QuJianRecordQrcodeActivity and type 2 to
                    // QrcodeActivity. Any other type does nothing.
                    if (dataBean.getType() == 1) {
                        intent = new Intent(YuqiweiquActivity.this, QuJianRecordQrcodeActivity.class);
                        intent.putExtra("title", "取件二维码");
                        intent.putExtra("data",  dataBean.getSerialNo());
                        startActivity(intent);
                    }else if (dataBean.getType() == 2) {
                        intent = new Intent(YuqiweiquActivity.this, QrcodeActivity.class);
                        intent.putExtra("title", "取件二维码");
                        intent.putExtra("data",  dataBean.getSerialNo());
                        startActivity(intent);
                    }
                }
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(adapterNew);

        mRefreshLayout.setOnRefreshListener(this);
        // The first load uses the unfiltered request for page 1.
        page = 1;
        getEmployeeOverduePickup(eid, page);

    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mIv_Saomiao.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed in onResume, so each resume sets a new listener that replaces the previous
        // one.
        mEt_SelectYuqu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to Enter on key-down, and hides the soft keyboard before reading the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    String text = mEt_SelectYuqu.getText().toString();
                    // An empty query consumes the key and shows a toast. A non-empty one reloads
                    // from page 1 and falls through to return false, so the key event is not
                    // consumed.
                    if ("".equals(text)) {
                        Toast.makeText(YuqiweiquActivity.this,"请输入查询内容！",Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        searchRefresh();
                    }

                }
                return false;
            }
        });
    }

    /**
     * Resetting page to 1 makes the response replace the list instead of appending. onRefresh
     * below repeats the same steps for the swipe gesture.
     */
    public void searchRefresh() {
        String text = mEt_SelectYuqu.getText().toString();
        page = 1;
        if (!TextUtils.isEmpty(text)) {
            search(text, eid, page);
        } else {
            getEmployeeOverduePickup(eid, page);
        }
    }
    @Override
    public void onRefresh() {
        String text = mEt_SelectYuqu.getText().toString();
        page = 1;
        if (!TextUtils.isEmpty(text)) {
            search(text, eid, page);
        } else {
            getEmployeeOverduePickup(eid, page);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled. A result containing "base64" in any letter case has
        // the exact prefix "BASE64_" removed and is decoded into the search field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("--逾期扫描返回信息--", bundle.getString("result_string"));
            String result = bundle.getString("result_string");
            if(result.toLowerCase().contains("base64")){
                mEt_SelectYuqu.setText(Base64Object.base64ToString(result.replace("BASE64_","")));
            }
            // A result whose first four characters (all of a shorter one) match isInteger replaces
            // the field with the raw text, even after a decode above.
            if (isInteger(result.substring(0, Math.min(4, result.length())))) {
                mEt_SelectYuqu.setText(result);
            }
            page = 1;
            // Searches with whatever the field now holds: the decoded text, the raw result, or the
            // earlier text if neither branch changed it.
            search(mEt_SelectYuqu.getText().toString(), eid, page);
        }
    }

    /**
     * Accepts an optional sign followed by any number of digits. "1234" and "-12" match and "12a4"
     * does not; the empty string also matches because the digit part may be empty.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_saoma:
                Intent mIntent = new Intent(this, CustomCaptureActivity.class);
                mIntent.putExtra("flag", 2);
                startActivityForResult(mIntent, REQUEST_CODE);
                break;
            case R.id.iv_search:
                searchRefresh();
                break;
            case R.id.rl_Back:
                finish();
                break;
            case R.id.tv_statistics:
                StatisticsActivity.start(this, "OVERDUE");
                break;
        }
    }



    /**
     * Requests one unfiltered page. A response of "0" or "-1" counts as a refusal; anything else
     * is parsed as JSON into GetEmployeeOverduePickup. On page 1, a non-empty list replaces the
     * adapter data and an empty one leaves the current list as it is. On later pages, an empty
     * list calls loadMoreEnd and a non-empty one is appended.
     */
    private void getEmployeeOverduePickup(String eid, int pageIndex) {
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        sbfUrl.append("/GetEmployeePickupInfo.asmx/GetEmployeeOverduePickup");

        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // adapter and refresh layout are only touched on the UI thread. bindToLifecycle ties the
        // subscription to the activity's lifecycle.
        HttpService.getInstances().getiHttpServiceXml().GetEmployeeOverduePickup(sbfUrl.toString(), eid, pageIndex).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        if (!TextUtils.equals(response, "0") && !TextUtils.equals(response, "-1")) {
                            GetEmployeeOverduePickup overduePickup = CommonUtils.parseJsonClass(response, GetEmployeeOverduePickup.class);
                            if (pageIndex == 1) {
                                if (overduePickup.getData() == null || overduePickup.getData().size() == 0) {

                                } else {
                                    adapterNew.setNewData(overduePickup.getData());
                                }
                            } else {
                                if (overduePickup.getData() == null || overduePickup.getData().size() == 0) {//没有更多数据了
                                    adapterNew.loadMoreComplete();
                                    adapterNew.loadMoreEnd();
                                } else {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.addData(overduePickup.getData());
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
                        // Rolls back the shared page field, not pageIndex, so the next load-more
                        // asks for the same page again. For example, if page 3 fails, page drops
                        // to 2, and the next load-more increments it back to 3. onNext also calls
                        // this directly with null.
                        if (page > 1) page--;
                        adapterNew.loadMoreFail();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Stops the pull-to-refresh spinner after a completed response; onError
                        // does the same on failure.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Requests one page filtered by fileNo from a separate endpoint, with the same "0"/"-1"
     * refusal rule and the same paging handling as getEmployeeOverduePickup. Page 1 here passes
     * the parsed list to setNewData even when it is empty, so a search with no matches replaces
     * the list shown.
     */
    private void search(String fileNo, String eid, int pageIndex) {
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        sbfUrl.append("/employee/SearchOverduePickUpInfoByEmployee.asmx/GetPickUpInfo");

        HttpService.getInstances().getiHttpServiceXml().GetPickUpInfo(sbfUrl.toString(), fileNo, eid, pageIndex).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        if (!TextUtils.equals(response, "0") && !TextUtils.equals(response, "-1")) {
                            GetEmployeeOverduePickup data = CommonUtils.parseJsonClass(response, GetEmployeeOverduePickup.class);

                            if (pageIndex == 1) {
                                adapterNew.setNewData(data.getData());
                            } else {
                                if (data.getData() == null || data.getData().size() == 0) {//没有更多数据了
                                    adapterNew.loadMoreComplete();
                                    adapterNew.loadMoreEnd();
                                } else {
                                    adapterNew.loadMoreComplete();
                                    adapterNew.addData(data.getData());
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
                        // Same rollback as the unfiltered request: a failed page 2 returns page to
                        // 1 so load-more retries page 2.
                        if (page > 1) page--;
                        adapterNew.loadMoreFail();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh spinner once the search response has been handled.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
