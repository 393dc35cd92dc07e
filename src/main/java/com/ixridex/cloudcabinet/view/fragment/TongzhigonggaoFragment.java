/*
 * Shows a paged list of notices with pull-to-refresh and load-more on scroll; tapping a row opens
 * its detail screen, and the release icon opens ReleaseActivity. Each load calls the GetNoticeList
 * SOAP method on a new thread and parses the JSON data array into string maps. It then posts them
 * to MyHandler, which appends them to mData on the main thread, or on failure shows a toast and
 * takes back the page number. The page field is shared by onResume and onRefresh, which reset it
 * to 1, loadMoreData, which raises it before asking, and the handler, which lowers it after a
 * failed load-more.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.NoticeAdapter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.NoticexiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.ReleaseActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class TongzhigonggaoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private NoticeAdapter mAdapter;  //适配器
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private EndLessOnScrollListener endLessOnScrollListener; //加载更多
    private View view;
    /**
     * Rows behind the list: cleared on resume and refresh, and appended to only by the handler on
     * the main thread.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    /**
     * Last page requested, starting at 1; it is sent to the service as a decimal string.
     */
    private int page = 1;

    /**
     * Worker threads post here: what 0 is any failed load and what 1 carries a parsed page, so
     * list and view changes happen on the main thread.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getActivity() is checked because the reply can arrive after the fragment has
                    // left its activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    }
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 1:
                    // The unchecked cast holds because the worker builds an ArrayList whose maps
                    // hold only strings from getString; both outcomes then stop the spinner and
                    // call setLoading(false) on the scroll listener.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tongzhigonggao, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        TextView mTextView = (TextView) view.findViewById(R.id.tv_title);
        mTextView.setText("通知公告");
        view.findViewById(R.id.rl_Back).setVisibility(View.GONE);
        view.findViewById(R.id.iv_release).setOnClickListener(new View.OnClickListener() { //创建一个通知
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReleaseActivity.class));
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_notice);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_notice);
        mAdapter = new NoticeAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initListener() {
        // The listener's own currentPage is ignored; paging follows the fragment's page field
        // through loadMoreData.
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NoticexiangqingActivity.class);
                // Reads noticeId from the adapter's list at the tapped position and passes it to
                // the detail screen.
                intent.putExtra("noticeId", mAdapter.getmList().get(position).get("noticeId"));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TongzhigonggaoFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
        // Clearing and resetting to page 1 here means that coming back from the release or detail
        // screens shows a fresh first page; the old rows leave the screen at once, so none of them
        // can be tapped before it arrives.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getnoticelist(SharedPreferencesUtil.getUserId(getActivity()), Integer.toString(page));
    }

    @Override
    public void onRefresh() {
        // Same reset as onResume: pulling down drops all rows and starts again from page 1.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getnoticelist(SharedPreferencesUtil.getUserId(getActivity()), Integer.toString(page));
    }

    private void loadMoreData() {
        // Pre-increment: with page at 1 this asks for page 2 and leaves page at 2, which the
        // handler lowers back to 1 if the call fails.
        getnoticelist(SharedPreferencesUtil.getUserId(getActivity()), Integer.toString(++page));
    }

    /**
     * Every caller here passes the stored user id as UserName; the request runs on a new thread
     * and reports back only through MyHandler.
     */
    public void getnoticelist(final String UserName, final String page) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String WebServicePath = SharedPreferencesUtil.getUrl(getActivity());
                String METHOD_NAME = "GetNoticeList";
                // The endpoint is the stored base URL plus the NoticeManage service path, read on
                // the worker thread at call time.
                String WSDL_URI = WebServicePath + "/notice/NoticeManage.asmx?WSDL";//wsdl 的uri
                String NAMESPACE = "http://tempuri.org/";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);//设置请求参数
                request.addProperty("userName", UserName);
                request.addProperty("page", page);
                // A SOAP 1.2 envelope with dotNet set, sent through call with a null SOAP action.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;//由于是.net开发的webservice，所以这里要设置为true
                HttpTransportSE httpTranstion = new HttpTransportSE(WSDL_URI);
                try {

                    httpTranstion.call(null, envelope);//调用
                    Object object = envelope.getResponse();
                    // A null response becomes an IOException so it takes the same failure path as
                    // a network error.
                    if (object == null) throw new IOException("empty response");
                    String json = object.toString();
                    JSONObject jsonObject = new JSONObject(json);
                    // A reply without a data array throws JSONException and is reported as a
                    // failure; an empty array sends what 1 with no rows, which leaves the list
                    // unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<Map<String, Object>> listItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> listItem = new HashMap<>();
                        // The T between date and time becomes a space for display; each field uses
                        // getString, so one missing key fails the whole page.
                        listItem.put("publishTime", jsonArray.getJSONObject(i).getString("publishTime").replace("T", " "));
                        listItem.put("title", jsonArray.getJSONObject(i).getString("title"));
                        listItem.put("content", jsonArray.getJSONObject(i).getString("content"));
                        listItem.put("noticeId", jsonArray.getJSONObject(i).getString("noticeId"));
                        listItems.add(listItem);
                    }

                    Message msg = new Message();
                    msg.obj = listItems;
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    // Each caught failure, whether network, XML or JSON, sends a bare what 0
                    // message with no details.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TongzhigonggaoFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }
}
