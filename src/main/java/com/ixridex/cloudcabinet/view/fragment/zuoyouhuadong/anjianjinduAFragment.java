/*
 * Shows one file's number, holder and status as a single-row list built from the fragment
 * arguments. The row is rebuilt each time the view is created. Analytics page timing starts in
 * onResume and ends in onPause.
 */
package com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.huadongAdapter.anjianliuzhuanAAAdapter;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 案件进度详情的卷宗页：显示档案编号、持有人和状态（参数 fileNo、ownerName、status）
 */
public class anjianjinduAFragment extends Fragment {
    private List<Map<String, String>> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liuzhuan_a, container, false);
        // The list is a field that outlives the view, so it is emptied before each rebuild;
        // without this, a recreated view would show the row twice.
        mData.clear();
        Bundle bundle = getArguments();
        // Without arguments, the list stays empty and the RecyclerView shows nothing.
        if (bundle != null) {
            Map<String, String> map = new HashMap<>();
            map.put("fileNo", bundle.getString("fileNo"));
            map.put("ownerName", bundle.getString("ownerName"));
            map.put("status", bundle.getString("status"));
            mData.add(map);
        }
        RecyclerView mRecyclerView = view.findViewById(R.id.list_qingdan);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new anjianliuzhuanAAAdapter(getActivity(), mData));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start here is paired with the page end in onPause, both named by the simple
        // class name.
        MobclickAgent.onPageStart(anjianjinduAFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(anjianjinduAFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
