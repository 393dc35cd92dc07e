/*
 * Shows a count report for the one type passed in the "type" extra. onCreate sets the title from
 * the type, prepares an empty list adapter and starts getCntReport, whose response comes back on
 * the main thread to showData. showData parses the JSON into GetCntReport and hands its rows to
 * the adapter. A failed request, a bad reply or a missing list all show the same toast.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.StatisticAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.GetCntReport;
import com.ixridex.cloudcabinet.interfaces.StatisticsView;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 件数统计：type 为 DEPOSIT（存件）、RECEIVE（取件）、OVERDUE（逾期）、DEALING（在办）
 */
public class StatisticsActivity extends BaseActivity implements StatisticsView {

    private StatisticAdapter mAdapter;

    /**
     * Launches the screen with type as its only extra; using this keeps the extra key the same as
     * the one onCreate reads.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, StatisticsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        String type = getIntent().getStringExtra("type");
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        RelativeLayout mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_statistics);

        mTv_Title.setText(getTitleText(type));
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts with an empty list so the screen renders before the reply arrives;
        // showData later fills it.
        mAdapter = new StatisticAdapter(R.layout.recyclerview_item_statistic, new ArrayList<GetCntReport.ListBean>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        getCntReport(type);
    }

    /**
     * Unknown or null types fall back to the generic title. equals is called on the literal, so a
     * null type does not throw.
     */
    private String getTitleText(String type) {
        if ("DEPOSIT".equals(type)) {
            return "存件统计";
        } else if ("RECEIVE".equals(type)) {
            return "取件统计";
        } else if ("OVERDUE".equals(type)) {
            return "逾期统计";
        } else if ("DEALING".equals(type)) {
            return "在办统计";
        }
        return "统计";
    }

    /**
     * 获取统计数据
     */
    private void getCntReport(String type) {
        // The base URL comes from stored settings rather than Constant.web_url, and the fixed
        // service path is appended to it.
        StringBuffer sbfUrl = new StringBuffer();
        sbfUrl.append(SharedPreferencesUtil.getUrl(this));
        sbfUrl.append("/report/CntReport.asmx/getCntReport");
        // bindToLifecycle, applied during onCreate, ends the subscription at onDestroy; the
        // employee id and type are the request parameters.
        HttpService.getInstances().getiHttpServiceXml()
                .getCntReport(sbfUrl.toString(), SharedPreferencesUtil.getEmployeeID(this), type)
                .subscribeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        showData(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("数据获取失败!");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void showData(String statistics) {
        // A reply of "0" is taken as no data and is not parsed. Malformed JSON also yields null
        // through parseJsonClass, so both cases reach the toast.
        GetCntReport report = TextUtils.equals(statistics, "0") ? null : CommonUtils.parseJsonClass(statistics, GetCntReport.class);
        if (report == null || report.getList() == null) {
            showToast("数据获取失败!");
            return;
        }
        mAdapter.setNewData(report.getList());
    }
}
