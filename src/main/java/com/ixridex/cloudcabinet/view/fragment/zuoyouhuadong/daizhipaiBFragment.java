/*
 * Lists the circulation steps for one serial number, each row holding a text and a time. The
 * number arrives through newInstance's arguments and is read in onCreate; onCreateView starts the
 * request and then builds the RecyclerView over mData, a list shared with liuzhuanBAdapter. The
 * reply is a JSON object whose "data" array becomes one map per element, and these maps replace
 * mData's contents on the main thread. onResume and onPause report page start and end to the
 * analytics SDK.
 */
package com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.huadongAdapter.liuzhuanBAdapter;
import com.ixridex.cloudcabinet.base.BaseFragment;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流转记录
 */

public class daizhipaiBFragment extends BaseFragment {

    private View view;
    private Context context;
    private liuzhuanBAdapter mAdapter;
    /**
     * Handed to the adapter by reference in initView, so it is only changed in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private String serialNo;

    public static daizhipaiBFragment newInstance(String serialNo) {
        Bundle b = new Bundle();
        b.putString("serialNo", serialNo);
        daizhipaiBFragment newF = new daizhipaiBFragment();
        newF.setArguments(b);
        return newF;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives an empty string; with no arguments at all, serialNo stays null.
            serialNo = getArguments().getString("serialNo", "");
        }
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daizhipai_b, container, false);
        Log.d("sssss", "sssss222=" + serialNo);
        // Calling this before initView works because the reply is posted to the main thread, so it
        // arrives after onCreateView has built mAdapter.
        initData(serialNo);
        initView();

        return view;
    }

    private void initView() {

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_lzjldetail);
        mAdapter = new liuzhuanBAdapter(getActivity(), mData);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(context, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initData(String serialNo) {
        String sbfUrl = Constant.web_url + "/GetFileReverseStep.asmx/GetStepBySerialNo";
        HttpService.getInstances().getiHttpServiceXml().GetStepBySerialNo(sbfUrl, serialNo)
                .compose(this.<String>bindLifecycleString()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Rows are collected in a separate list first, so a JSONException
                            // partway through leaves mData unchanged.
                            List<Map<String, String>> data = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(s);
                            // getJSONArray throws if "data" is missing or is not an array, which
                            // lands in the catch below.
                            JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < resultJsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                // Missing keys are left out of the map, so a row may lack
                                // "content" or "createTime", and an element with neither still
                                // adds an empty row. Example: [{"content":"a"},{}] gives two rows,
                                // the second one empty.
                                if (resultJsonArray.getJSONObject(i).has("content"))
                                    map.put("content", resultJsonArray.getJSONObject(i).getString("content"));
                                if (resultJsonArray.getJSONObject(i).has("createTime"))
                                    map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));
                                data.add(map);
                            }
                            // Each reply is the whole list, so it replaces the rows of an earlier
                            // load on the same instance (a view created again).
                            mData.clear();
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and server failures end up here instead of in the parse-failure
                        // toast, and they leave the list as it was.
                        showToast("服务器连接失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name; onPause ends the same name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart(daizhipaiBFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(daizhipaiBFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }

}
