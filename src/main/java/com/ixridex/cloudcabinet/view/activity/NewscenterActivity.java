/*
 * Shows a paged message list loaded from the CMS server, with pull-to-refresh, load-more and an
 * offline banner. The field page holds the last requested page index: refreshData resets it to 0
 * and load-more increments it. getnews builds the request from the stored CMS base URL and user
 * id, asks for 10 items, and on the main thread either replaces the adapter data (page 0) or
 * appends to it. A connectivity receiver, registered in initViews and unregistered in onDestroy,
 * sets netState, which gates both refresh and load-more, and triggers a reload when the connection
 * returns. Tapping an item opens NewscenterDetailActivity with that item's userMessageId.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.NewsCenterAdapterNew;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.Cms_NewsCenter;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewscenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "NewscenterActivity ==>";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsCenterAdapterNew newsCenterAdapter;
    private RelativeLayout mRl_Checknetwork;
    /**
     * Zero-based index of the last page requested; on error it is rolled back so that a failed
     * page is asked for again.
     */
    private int page = 0;
    /**
     * Starts true so a refresh can run before any connectivity broadcast has arrived.
     */
    private boolean netState = true;
    /**
     * Request code sent with the launch of the detail screen.
     */
    private final int request_detail = 1001;

    //监听网络的广播接收器，意图过滤器
    private NetCheckReceiver netcheckReceiver;
    private IntentFilter intentFilter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscenter);

        // onCreate starts no request itself; the list is first filled when the receiver reports a
        // connection or the user swipes to refresh.
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(netcheckReceiver);

    }

    private void initViews() {

        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("消息中心");
        //返回
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewscenterActivity.this.finish();
            }
        });

        mRl_Checknetwork = (RelativeLayout) findViewById(R.id.rl_checknetwork);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_news);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_news);

        // Starts with no data; the first page fetched supplies the list.
        newsCenterAdapter = new NewsCenterAdapterNew(R.layout.recyclerview_item_news, null);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        //上拉加载更多
        newsCenterAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        //设置Adapter
        mRecyclerView.setAdapter(newsCenterAdapter);
        mRefreshLayout.setOnRefreshListener(this);

        //注册和设置即时广播监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netcheckReceiver = new NetCheckReceiver();
        // From here on, connectivity changes update netState and the banner.
        registerReceiver(netcheckReceiver, intentFilter);



    }




    private void initListener() {
        newsCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds every page loaded so
                // far.
                Cms_NewsCenter.NewsData newsData = (Cms_NewsCenter.NewsData) adapter.getData().get(position);

                Intent intent = new Intent(NewscenterActivity.this,NewscenterDetailActivity.class);
                intent.putExtra("userMessageId",newsData.getUserMessageId());
                startActivityForResult(intent,request_detail);
            }
        });
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The request runs 300 ms later. If the device is offline at that moment, nothing is
            // requested and page keeps its value.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (netState) {
                        // The pre-increment means that after a refresh (page 0), the first
                        // load-more asks for page 1.
                        getnews(SharedPreferencesUtil.getUserId(NewscenterActivity.this), ++page);
                    }
                }
            }, 300);
        }
    };

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        if (netState) {
            page = 0;
            getnews(SharedPreferencesUtil.getUserId(NewscenterActivity.this), page);
        } else {
            // Offline, no request will end the spinner, so it is stopped here.
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void getnews(String username, int pageindex) {
        //获取CMS的路径并且拼接
        String cmsurl = SharedPreferencesUtil.getCmsurl(this);
        // The path is the CMS base plus "/cabinet/user/<userId>/messages", with the page index, a
        // page size of 10 and two boolean flags; the log line below names them isObj and
        // showMessage.
        HttpService.getInstances().getiHttpService().cms_newsCenter(cmsurl + "/cabinet/user/" + username + "/messages", pageindex, 10, true, false)
                .subscribeOn(Schedulers.io())
                .compose(this.<Cms_NewsCenter>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Cms_NewsCenter>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Cms_NewsCenter cms_newsCenter) {

                        // Branches on the field page at response time rather than on pageindex;
                        // page 0 replaces the whole list, including anything loaded earlier.
                        if (page == 0) {
                            newsCenterAdapter.setNewData(cms_newsCenter.getData());
                        } else {
                            // A null or empty later page ends load-more, so no further pages are
                            // requested until a refresh.
                            if (cms_newsCenter.getData() == null || cms_newsCenter.getData().size() == 0) {
                                newsCenterAdapter.loadMoreComplete();
                                newsCenterAdapter.loadMoreEnd();
                            } else {
                                newsCenterAdapter.loadMoreComplete();
                                newsCenterAdapter.addData(cms_newsCenter.getData());
                            }
                        }
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.setRefreshing(false);
                        // Undoes the increment but never goes below 0. For example, if page 2
                        // fails, page drops back to 1 and the next load-more asks for 2 again.
                        if (page > 0) page--;
                        // Also runs after a failed page-0 refresh.
                        newsCenterAdapter.loadMoreFail();
                        Toast.makeText(NewscenterActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
                Log.i(TAG, SharedPreferencesUtil.getCmsurl(this) + "/cabinet/user/" + username + "/messages?page=" + Integer.toString(pageindex) + "&size=10&isObj=true&showMessage=false");
    }

    private  class NetCheckReceiver extends BroadcastReceiver {
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
        private final static String netACTION = ConnectivityManager.CONNECTIVITY_ACTION;


        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "noConnectivity" extra is treated as connected.
            if (intent.getAction().equals(netACTION)) {
                //如果相等的话就说明网络状态发生了变化
                if (intent.getBooleanExtra("noConnectivity", false)) {
                    Log.i("监听网络状态的广播接受器", "网络连接中断");
                    mRl_Checknetwork.setVisibility(View.VISIBLE);
                    netState = false;


                } else {
                    Log.i("监听网络状态的广播接受器", "网络连接正常");
                    mRl_Checknetwork.setVisibility(View.GONE);
                    netState = true;
                    // Each connected broadcast reloads page 0, which replaces any pages already
                    // loaded.
                    refreshData();
                }
            }
        }
    }
}
