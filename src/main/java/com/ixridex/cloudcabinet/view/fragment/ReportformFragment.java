/*
 * Lists report forms in a RecyclerView, and tapping an item opens ReportformActivity with that
 * item's title and page URL. mData is shared with the adapter and changed only through the
 * ReportFormView callbacks. setData and cleanData change the list without redrawing, so only
 * notifyData updates the screen. getCourtId exposes the court ID stored in preferences through the
 * same interface.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.ReportformAdapter;
import com.ixridex.cloudcabinet.bean.ReportFormListBean;
import com.ixridex.cloudcabinet.interfaces.ReportFormView;
import com.ixridex.cloudcabinet.presenter.ReportFormPresenter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.ReportformActivity;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the report list. ReportFormPresenter fetches the data and then calls back cleanData,
 * setData and notifyData on this view.
 */
public class ReportformFragment extends Fragment implements ReportFormView {

    private RecyclerView mRecyclerView;
    private ReportformAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private View view;
    private List<ReportFormListBean> mData = new ArrayList<>();
    private ReportFormPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reportform, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        // The presenter and adapter are both set up before getListData, so callbacks find them
        // ready.
        mPresenter = new ReportFormPresenter(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_reportform);
        mAdapter = new ReportformAdapter(getActivity(), mData);
        mLinearLayoutManager =new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.getListData();
    }

    private void initListener() {
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside 0 to count-1 do nothing, so mData.get cannot go out of range.
                if (position < 0 || position >= mAdapter.getItemCount()) {

                } else {
                    Intent intent = new Intent(getActivity(), ReportformActivity.class);
                    // Passed as the "title" and "url" extras that ReportformActivity reads.
                    intent.putExtra("title",mData.get(position).getTitle());
                    intent.putExtra("url",mData.get(position).getSimplePageUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });
    }

    @Override
    public String getCourtId() {
        return SharedPreferencesUtil.getCourtId(getActivity());
    }

    @Override
    public void setData(ArrayList<ReportFormListBean> datas) {
        // Appends without redrawing. notifyData must follow for the rows to appear.
        mData.addAll(datas);
    }

    @Override
    public void cleanData() {
        mData.clear();
    }

    @Override
    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReportformFragment.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReportformFragment.class.getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getContext());           //统计时长

    }

}
