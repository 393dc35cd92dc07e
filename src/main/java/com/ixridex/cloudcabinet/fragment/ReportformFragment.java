/*
 * Implements the ReportFormView methods that ReportFormPresenter drives. initViews creates the
 * presenter with this fragment and asks it for the list; the presenter then reads the court ID,
 * clears and appends rows, and asks for a redraw through these methods. The rows live in mData,
 * which is handed to the adapter at creation and changed in place afterwards.
 */
package com.ixridex.cloudcabinet.fragment;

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
import com.ixridex.cloudcabinet.view.activity.ReportformActivity;
import com.ixridex.cloudcabinet.adapter.ReportformAdapter;
import com.ixridex.cloudcabinet.bean.ReportFormListBean;
import com.ixridex.cloudcabinet.presenter.ReportFormPresenter;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.interfaces.ReportFormView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists reports through ReportFormPresenter. A tap opens ReportformActivity with the row's title
 * and page URL.
 */
public class ReportformFragment extends Fragment implements ReportFormView {
    private RecyclerView mRecyclerView;
    private ReportformAdapter mAdapter;
    private List<ReportFormListBean> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private ReportFormPresenter mPresenter;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reportform, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        mPresenter = new ReportFormPresenter(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_reportform);
        mAdapter = new ReportformAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // Called after the adapter is set, so a notifyData from the presenter already has an
        // adapter to redraw.
        mPresenter.getListData();

    }

    private void initListener() {
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips positions outside the adapter's range before indexing mData with them.
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    Intent intent = new Intent(getActivity(), ReportformActivity.class);
                    // Rows are read from mData by the same position the adapter shows, which holds
                    // as long as both refer to the same list contents.
                    intent.putExtra("title", mData.get(position).getTitle());
                    intent.putExtra("url", mData.get(position).getSimplePageUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {});

    }

    @Override
    public String getCourtId() {
        // Reads the court ID from shared preferences through the hosting activity each time it is
        // asked.
        return SharedPreferencesUtil.getCourtId(getActivity());
    }

    @Override
    public void setData(ArrayList<ReportFormListBean> data) {
        // Appends without redrawing; the presenter must call cleanData first for a fresh list and
        // notifyData afterwards for the rows to appear.
        mData.addAll(data);
    }

    @Override
    public void cleanData() {
        // Clears rows without redrawing; the old rows stay on screen until notifyData is called.
        mData.clear();
    }

    @Override
    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }
}
