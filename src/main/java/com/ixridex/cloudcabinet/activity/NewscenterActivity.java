/*
 * Shows the signed-in user's message list in a pull-to-refresh RecyclerView, fetching it ten items
 * per page over HTTP and opening a detail screen when an item is tapped. A pull, a regained
 * connection and a scroll to the end all reach getnews through the shared page counter: page 0
 * replaces mData and any higher page appends to it. Responses are parsed in the HTTP callback and
 * posted to MyHandler, which updates mData, the adapter, the refresh spinner and the scroll
 * listener's loading state. A connectivity receiver registered in initViews toggles netState and
 * the offline banner, and onDestroy unregisters it.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.NewscenterAdapter;
import com.ixridex.cloudcabinet.okhttputils.OkHttpUtils;
import com.ixridex.cloudcabinet.okhttputils.callback.StringCallback;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh on the activity itself,
 * which initViews registers as that listener.
 */
public class NewscenterActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "NewscenterActivity ==>";
    private RelativeLayout mRl_Checknetwork;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private NewscenterAdapter mAdapter;
    private EndLessOnScrollListener endLessOnScrollListener;
    //数据源
    private List<Map<String, String>> mData = new ArrayList<>();
    //页码
    private int page = 0;
    private NetCheckReceiver netcheckReceiver;  //检测网络状态的广播接收者
    private IntentFilter intentFilter;  //用来过滤具体的action广播
    /**
     * Starts true so a pull made before any broadcast arrives still sends a request; only
     * NetCheckReceiver changes it afterwards.
     */
    private boolean netState = true;    //网络是否断开，true表示连接，false表示断开


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscenter);
        // initViews must run first, because the scroll listener built in initListener needs the
        // mLinearLayoutManager that initViews creates.
        initViews();
        initListener();
    }

    //销毁广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews; the receiver touches this activity's
        // views and fields, so it is stopped when the activity is destroyed.
        unregisterReceiver(netcheckReceiver);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("消息中心");
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRl_Checknetwork = (RelativeLayout) findViewById(R.id.rl_checknetwork);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_news);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_news);
        mAdapter = new NewscenterAdapter(NewscenterActivity.this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(NewscenterActivity.this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//添加广播的action
        netcheckReceiver = new NetCheckReceiver();//创建广播实例
        // onCreate itself sends no request; the list is first filled through refreshData, called
        // when this receiver reports a connection or when the user pulls.
        registerReceiver(netcheckReceiver, intentFilter);//注册广播
    }

    private void initListener() {
        //recyclerview的滚动事件
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData(); //加载更多数据
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Checks the tapped position against the adapter's item count before reading its
                // list, so a touch that maps to no item opens nothing.
                if (position >= 0 & position < mAdapter.getItemCount()) {
                    Intent intent = new Intent(NewscenterActivity.this, NewscenterDetailActivity.class);
                    // The id is passed on unchanged; NewscenterDetailActivity splits it on ':' and
                    // uses the last part.
                    String userMessageId = mAdapter.getmList().get(position).get("userMessageId");
                    intent.putExtra("userMessageId", userMessageId);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {});
    }



    //下拉刷新数据
    @Override
    public void onRefresh() {
        refreshData();//数据请求
    }

    //刷新数据，网络断开时只结束刷新动画
    private void refreshData() {
        // While offline, only the spinner started by the pull is stopped; page and the list are
        // left as they are.
        if (netState){
            // Resetting to 0 makes MyHandler clear mData before adding the result, so a refresh
            // replaces the list instead of appending to it.
            page = 0;
            getnews(SharedPreferencesUtil.getUserId(NewscenterActivity.this),page);
        }else {
            mRefreshLayout.setRefreshing(false);
        }

    }

    //加载更多数据
    private void loadMoreData(){
        if (netState){
            // The page is advanced before the request is sent. A failed load steps it back in
            // the handler, so the next scroll asks for the same page again.
            ++page;
            getnews(SharedPreferencesUtil.getUserId(NewscenterActivity.this),page);
        }
    }

    /**
     * username is used as the user-id path segment. For pageindex 2 the query is
     * ?page=2&size=10&isObj=true&showMessage=false, so pages are requested in tens.
     */
    public void getnews(String username,int pageindex){
        Log.i(TAG, SharedPreferencesUtil.getCmsurl(NewscenterActivity.this) + "/cabinet/user/" + username + "/messages?page=" + Integer.toString(pageindex) + "&size=10&isObj=true&showMessage=false");
        OkHttpUtils.get()
                .url(SharedPreferencesUtil.getCmsurl(NewscenterActivity.this) + "/cabinet/user/" + username + "/messages?page=" + Integer.toString(pageindex) + "&size=10&isObj=true&showMessage=false")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Message 0 clears both the spinner and the loading flag and steps a
                        // load-more page back, so another refresh or scroll can request again.
                        MyHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i(TAG, "result=" + response);
                            // Expects an object with a data array. A missing array, a missing
                            // field in any element or invalid JSON throws JSONException, and the
                            // whole page is reported as failed through message 0, leaving mData
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each element keeps only these five fields, read as strings, and
                            // elements are added in the order the server sent them.
                            List<Map<String, Object>> data = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("userMessageId", jsonArray.getJSONObject(i).getString("userMessageId"));
                                map.put("materialSerialNo", jsonArray.getJSONObject(i).getString("materialSerialNo"));
                                map.put("receiptTimeSec", jsonArray.getJSONObject(i).getString("receiptTimeSec"));
                                map.put("content", jsonArray.getJSONObject(i).getString("content"));
                                map.put("status", jsonArray.getJSONObject(i).getString("status"));
                                data.add(map);
                            }
                            Message msg = new Message();
                            msg.obj = data;
                            msg.what = 1;
                            // Handing the list to MyHandler keeps every change to mData and to the
                            // views inside handleMessage.
                            MyHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }


    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper. what 0 means failure and what 1 carries a parsed page in obj.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: a load-more that moved page from 1 to 2 and then failed brings page
                    // back to 1, so the next scroll asks for page 2 again.
                    if (page > 0) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    Toast.makeText(NewscenterActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    // page is read when the result arrives, not when the request was sent.
                    if (page == 0) {
                        mData.clear();//如果page为0，是刷新，否则为加载更多。
                    }
                    // msg.obj holds Map<String, Object> values; the unchecked cast works because
                    // every value put in getnews is a String.
                    mData.addAll((List<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();//数据有更新，需要刷新RecyclerView显示。
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
            }
        }
    };

    //    监听网络状态的广播内部类
    private class NetCheckReceiver extends BroadcastReceiver {
        private static final String netACTION = ConnectivityManager.CONNECTIVITY_ACTION;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(netACTION)) {
                // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
                // connected and triggers a refresh.
                boolean isnoNet = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isnoNet) {
                    //网络断开
                    Log.i("监听网络状态的广播接受器", "网络连接中断");
                    mRl_Checknetwork.setVisibility(View.VISIBLE);
                    netState = false;
                } else {
                    //网络正常
                    Log.i("监听网络状态的广播接受器", "网络连接正常");
                    mRl_Checknetwork.setVisibility(View.GONE);
                    netState = true;
                    // Every broadcast that reports a connection refreshes from page 0, which loads
                    // the list the first time and reloads it after an outage.
                    refreshData();
                }
            }
        }
    }
}
