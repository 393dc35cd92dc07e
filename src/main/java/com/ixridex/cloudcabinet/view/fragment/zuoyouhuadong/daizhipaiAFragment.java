/*
 * Shows the file list of one circulation record, looked up by a serial number passed in as a
 * fragment argument. newInstance stores the number in a Bundle, onCreate reads it back, and
 * onCreateView inflates the layout, starts the request and wires up the RecyclerView. The request
 * runs on the io scheduler. Its reply, a JSON list, is parsed on the main thread into
 * GetFileReverseDetail items that replace the adapter's data.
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

import com.google.gson.reflect.TypeToken;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.AssignPageFileAdapter;
import com.ixridex.cloudcabinet.base.BaseFragment;
import com.ixridex.cloudcabinet.bean.GetFileReverseDetail;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 卷宗-流转详情,待制牌页面
 */

public class daizhipaiAFragment extends BaseFragment {

    private View view;
    private Context context;
    private AssignPageFileAdapter mAdapter;
    private List<GetFileReverseDetail> details = new ArrayList<>();
    private String serialNo;// 流转序列号

    /**
     * Use this factory instead of the constructor: the serial number goes into the arguments, so
     * onCreate can read it again when the framework recreates the fragment.
     */
    public static daizhipaiAFragment newInstance(String serialNo) {
        Bundle b = new Bundle();
        b.putString("serialNo", serialNo);
        daizhipaiAFragment newF = new daizhipaiAFragment();
        newF.setArguments(b);
        return newF;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives an empty string; if no arguments were set at all, serialNo stays
            // null and is sent as it is.
            serialNo = getArguments().getString("serialNo", "");
        }
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daizhipai_a, container, false);
        Log.d("sssss", "sssss111=" + serialNo);
        // The request starts before initView builds mAdapter. This works because the reply is
        // delivered through the main-thread scheduler, so onNext runs only after this method has
        // returned.
        initData(serialNo);
        initView();

        return view;
    }

    private void initView() {

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.list_qingdan);
        mAdapter = new AssignPageFileAdapter(R.layout.recyclerview_item_assignpagefile, details);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(context, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 初始化显示领取清单
     */
    private void initData(String serialNo) {
        String sbfUrl = Constant.web_url + "/GetFileReverseInfo.asmx/GetFileReverseDetail";
        HttpService.getInstances().getiHttpServiceXml().GetFileReverseDetail(sbfUrl, serialNo)
                .subscribeOn(Schedulers.io()).compose(this.<String>bindLifecycleString())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // The parsed list becomes both the field and the adapter's data, so the adapter
                // stops reading the empty list it was given in initView.
                details = CommonUtils.parseJsonList(s, new TypeToken<List<GetFileReverseDetail>>() {
                }.getType());
                mAdapter.setNewData(details);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves the rows the list already shows.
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
