/*
 * Shows a paged, pull-to-refresh list of the signed-in employee's file-transfer history, fetched
 * from a server endpoint and filtered by an optional keyword. The keyword, employee ID and page
 * number flow into search. Its reply either replaces the adapter's rows (page 1) or appends to
 * them, and it drives the adapter's load-more state. The fields page and likeSearchKeyword are
 * shared state: refresh, scan and typed search reset page to 1, load-more increments it, and a
 * failed load-more rolls it back. Tapping a row opens a screen chosen by the row's file state, and
 * tapping a child view opens a QR code screen for the row's serial number.
 */
package com.ixridex.cloudcabinet.view.fragment.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.LiuZhuanHisAdapter;
import com.ixridex.cloudcabinet.bean.GetHisInfo;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QujianXiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LiuZhuanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private LiuZhuanHisAdapter adapterNew;
    /**
     * Number of the last page requested; 1 is the first page, and load-more asks for page + 1.
     */
    private int page = 1;
    private boolean isSearch = false;
    /**
     * Keyword reused by every refresh and load-more; it is null at start, so the first load sends
     * null as the filter.
     */
    private String likeSearchKeyword = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshview, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_notice);
        mRecyclerView = view.findViewById(R.id.recyclerview_notice);
        // The adapter starts with no rows; they arrive from the first search at the end of
        // initViews.
        adapterNew = new LiuZhuanHisAdapter(R.layout.recyclerview_item_cunjian, null);
        adapterNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched 300 ms later, and page is increased inside the delayed
                // task right before the request, so onError compares against the same number the
                // request used.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        search(likeSearchKeyword, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
                    }
                }, 300L);
            }
        }, mRecyclerView);
        adapterNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose item is null are ignored by the nested check below.
                GetHisInfo.DataBean item = (GetHisInfo.DataBean) adapter.getItem(position);
                if (item != null)
                if (item.getFileState()==2){
                    Intent mIntent = new Intent(getActivity(), SelectRecipientsActivity.class);
                    mIntent.putExtra("title", item.getFileNo().replace("null",""));
                    mIntent.putExtra("Remark", item.getRemark().replace("null",""));
                    mIntent.putExtra("SerialNo", item.getSerialNo());
                    mIntent.putExtra("JudgeID", item.getJudgeID());
                    mIntent.putExtra("EmployeeID", "");
                    mIntent.putExtra("Name", "");
                    startActivity(mIntent);
                }else if (item.getFileState()==3){
                    Intent mIntent = new Intent(getActivity(), QujianXiangqingActivity.class);
                    mIntent.putExtra("title", item.getFileNo() );
                    mIntent.putExtra("InitiatorTime", item.getInitiatorTime());
                    mIntent.putExtra("InitiatorName",item.getInitiatorName());
                    // Type 1 items show their lower address as the cabinet address; any other type
                    // uses the main address.
                    if(item.getType()==1){
                        mIntent.putExtra("wsCabinetAddress",item.getLowerAddress());
                    }else {
                        mIntent.putExtra("wsCabinetAddress",item.getAddress());
                    }
                    mIntent.putExtra("RecipientName",item.getRecipientName());
                    mIntent.putExtra("RecipientTime",item.getRecipientTime());
                    mIntent.putExtra("SerialNo",item.getSerialNo());
                    mIntent.putExtra("TDHah",item.getTDHah());
                    mIntent.putExtra("Remark",item.getRemark().replace("null",""));
                    startActivity(mIntent);
                }else {
                        Intent mIntent = new Intent(getActivity(), QujianXiangqingActivity.class);
                        mIntent.putExtra("title", item.getFileNo() );
                        mIntent.putExtra("InitiatorTime", item.getInitiatorTime());
                        mIntent.putExtra("InitiatorName",item.getInitiatorName());
                    if(item.getType()==1){
                        mIntent.putExtra("wsCabinetAddress",item.getLowerAddress());
                    }else {
                        mIntent.putExtra("wsCabinetAddress",item.getAddress());
                    }
                        mIntent.putExtra("RecipientName",item.getRecipientName());
                        mIntent.putExtra("RecipientTime",item.getRecipientTime());
                        mIntent.putExtra("SerialNo",item.getSerialNo());
                        mIntent.putExtra("TDHah",item.getTDHah());
                        mIntent.putExtra("Remark",item.getRemark().replace("null",""));
                        startActivity(mIntent);
                }
            }
        });

        adapterNew.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    GetHisInfo.DataBean item = (GetHisInfo.DataBean) adapter.getItem(position);
                    if (item != null) {
                        // A child-view click shows a QR code whose content is this row's serial
                        // number, under a fixed title.
                        Intent mIntent = new Intent(getActivity(), QrcodeActivity.class);
                        mIntent.putExtra("title", "取件二维码");
                        mIntent.putExtra("data", item.getSerialNo());
                        startActivity(mIntent);
                    }
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(adapterNew);
        mRefreshLayout.setOnRefreshListener(this);

        // Page is reset so the first load goes through the replace path in search.
        page = 1;
        search(likeSearchKeyword, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current keyword; the spinner stops in onComplete
        // or onError.
        page = 1;
        search(likeSearchKeyword, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }


    /**
     * pageindex 1 replaces the adapter data. Higher pages append, and a null or empty page marks
     * load-more as ended. Responses "0" and "-1" change no data and are handled as a failed load,
     * as onError handles one.
     */
    public void search(String fileno, String eid, final int pageindex) {
        String hostNameUrl = SharedPreferencesUtil.getUrl(getActivity());
        String sbfUrl = hostNameUrl + "/employee/GetHisFileReverseByEmployee.asmx/GeHisInfo";
        // The request runs on an IO thread and results come back on the main thread, where the
        // adapter and the refresh layout are changed.
        HttpService.getInstances().getiHttpServiceXml().GeHisInfo(sbfUrl, fileno, eid, pageindex)
                .compose(this.<String>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        if (TextUtils.equals(response, "0") || TextUtils.equals(response, "-1")) {
                            // onError is reached here by a direct call, so the page rollback and
                            // the failed load-more state happen; the checks below then skip
                            // parsing for these two replies.
                            onError(null);
                        }
                        if (!TextUtils.equals(response, "0")) {
                            if (!TextUtils.equals(response, "-1")) {
                                // Any reply other than "0" and "-1" is parsed as GetHisInfo JSON.
                                GetHisInfo getHisInfo = CommonUtils.parseJsonClass(response, GetHisInfo.class);
                                if (pageindex == 1) {
                                    // Page 1 replaces the whole list, which also drops rows that
                                    // were loaded under an earlier keyword.
                                    adapterNew.setNewData(getHisInfo.getData());
                                } else {
                                    // Worked case: with 10 rows shown, a page-2 reply of 10 rows
                                    // gives 20 rows; an empty page-3 reply calls loadMoreEnd, so
                                    // the list shows its end state.
                                    if (getHisInfo.getData() != null && getHisInfo.getData().size() != 0) {
                                        adapterNew.loadMoreComplete();
                                        adapterNew.addData(getHisInfo.getData());
                                    } else {
                                        adapterNew.loadMoreComplete();
                                        adapterNew.loadMoreEnd();
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Marks load-more as failed and stops the spinner here, because onComplete
                        // is not called after onError. A failed load-more gives its page back, so
                        // the retry asks for it again.
                        if (pageindex > 1 && pageindex == page) {
                            page--;
                        }
                        adapterNew.loadMoreFail();//加载异常
                        mRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onComplete() {
                        // Reached after a normal reply, and also after the "0" and "-1" replies,
                        // since onNext returns normally.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A scanned code queries page 1 and is stored as the keyword, as the search box now shows it,
     * so later pages and refreshes keep that filter.
     */
    @Override
    public void findCode(String code) {
        page = 1;
        likeSearchKeyword = code;
        search(code, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }

    @Override
    public void search(String str) {
        // A typed keyword starts over at page 1, the same way as findCode, and stays the filter
        // for later pages.
        page = 1;
        likeSearchKeyword = str;
        search(str, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }

    @Override
    public void setSearchValue(String value) {
        // Only stores the keyword; nothing is fetched until the next refresh, load-more or search.
        likeSearchKeyword = value;
    }

    @Override
    public String getSearchValue() {
        return likeSearchKeyword;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so analytics time this
        // fragment as one page.
        MobclickAgent.onPageStart(LiuZhuanFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LiuZhuanFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
