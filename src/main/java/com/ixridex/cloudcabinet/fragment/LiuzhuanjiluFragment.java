/*
 * Shows a paged list of rows fetched from a SOAP web service, either for the stored employee ID or
 * filtered by the search box text. Each load runs the call on a new thread, parses the JSON reply
 * into rows of FileNo, SerialNo and StepState, and posts them to MyHandler, which appends them to
 * mData. The fields page, isSearch and listRequest are shared by the reload paths (first view,
 * search edit, pull to refresh) and by load-more from scrolling. A reload clears mData and bumps
 * listRequest before it fires, so replies to older requests are dropped. Tapping a row opens the
 * detail screen with its SerialNo.
 */
package com.ixridex.cloudcabinet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.activity.LiuzhuanjiluDetailActivity;
import com.ixridex.cloudcabinet.adapter.LiuzhuanjiluAdapter;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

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

/*
流转记录
 */
public class LiuzhuanjiluFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    //流转记录搜索框
    private EditText mEt_Selectlzjl;
    //搜索框的输入监听
    private TextWatcher mSearchWatcher;
    //Recyclerview
    private RecyclerView mRecyclerView;
    //再linearyoutmanager中监听RecyclerView滚动事件
    private EndLessOnScrollListener endLessOnScrollListener;
    //适配器
    private LiuzhuanjiluAdapter mAdapter;
    //数据集合
    private List<Map<String, String>> mData = new ArrayList<>();
    //LinearLayoutManager
    private LinearLayoutManager mLinearLayoutManager;
    //SwipeRefreshLayout
    private SwipeRefreshLayout mRefreshLayout;
    //当前页数
    private int page = 1;
    //是否搜索
    private boolean isSearch = false;
    /**
     * Counts the reloads started by an edit of the search box or a pull to refresh. A reply to a
     * request made before the latest of them belongs to an earlier list and is dropped.
     */
    private int listRequest = 0;
    /**
     * Root view of the layout; initViews looks up widgets in it, and the worker threads read their
     * context from it.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liuzhuanjilu, container, false);
        // initViews must run first, since initListener uses the layout manager and RecyclerView it
        // creates.
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        mEt_Selectlzjl = (EditText) view.findViewById(R.id.et_slectlzjl);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // mData is handed to the adapter here; later code changes mData in place and calls
        // notifyDataSetChanged instead of passing a new list.
        mAdapter = new LiuzhuanjiluAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // The fields outlive a recreated view, so the list and page are reset here to start again
        // from page 1 with no old rows.
        mData.clear();
        page = 1;
        // The first load takes the current listRequest without bumping it, as nothing earlier
        // needs to be dropped.
        getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
    }

    private void initListener() {
        //监听RecyclerView滚动事件
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // currentPage is ignored; loadMoreData advances the page field itself.
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        //监听RecyclerView点击事件
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), LiuzhuanjiluDetailActivity.class);
                // The row is taken from the adapter's list at the touched position, and its
                // SerialNo is the only value passed on.
                intent.putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {});
    }

    @Override
    public void onResume() {
        super.onResume();
        //避免每次onResume重复添加监听
        if (mSearchWatcher != null) {
            mEt_Selectlzjl.removeTextChangedListener(mSearchWatcher);
        }
        // A new watcher is made on each resume and the old one was removed above, so one edit
        // triggers exactly one reload.
        mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("存件", "beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("存件", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("存件", "afterTextChanged");
                // Every change reloads, so typing "AB" starts two reloads; the reply to the first
                // carries an older listRequest and is dropped.
                searchRefresh();
            }
        };
        mEt_Selectlzjl.addTextChangedListener(mSearchWatcher);
    }

    /**
     * Decides between search and full list from the box text each time; clearing the box returns
     * to the full list.
     */
    public void searchRefresh() {
        String keyword = mEt_Selectlzjl.getText().toString();
        page = 1;
        mData.clear();
        // Bumped before the request starts, so the new request captures the new number and any
        // reply still in flight no longer matches.
        listRequest++;
        // Redraws right after clearing, so the old rows disappear before the first page arrives.
        mAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(keyword)) {
            isSearch = true;
            selectCirculation(keyword, SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        } else {
            isSearch = false;
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        }
    }

    private void loadMoreData() {
        if (isSearch) {
            // The pre-increment asks for the next page, e.g. page 1 requests 2. The field moves
            // forward before the reply arrives, and a failed load steps it back in MyHandler.
            selectCirculation(mEt_Selectlzjl.getText().toString(), SharedPreferencesUtil.getEmployeeID(getActivity()), ++page);
        } else {
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), ++page);
        }
    }

    @Override
    public void onRefresh() {
        mData.clear();
        listRequest++;
        mAdapter.notifyDataSetChanged();
        page = 1;
        // Uses isSearch as the last search edit left it rather than re-reading the box.
        if (isSearch) {
            selectCirculation(mEt_Selectlzjl.getText().toString(), SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        } else {
            getCirculation(SharedPreferencesUtil.getEmployeeID(getActivity()), page);
        }
    }

    /**
     * The page parameter shadows the field, so the thread sends the number given at call time even
     * if the field moves on meanwhile.
     */
    public void getCirculation(final String employeeid, final int page) {
        // Captured on the calling thread before the worker starts; MyHandler compares it with
        // listRequest when the reply arrives.
        final int requestNo = listRequest;
        new Thread() {
            public void run() {
                //接口路径，用根视图的 context：线程运行时 fragment 可能已离开 activity
                String webServicePath = SharedPreferencesUtil.getUrl(view.getContext());
                // The endpoint is the stored base URL plus a fixed service path.
                String WSDL_URI = webServicePath + "/GetFileReverseStep.asmx?WSDL";
                //命名空间
                String nameSpace = "http://tempuri.org/";
                //请求的方法名
                String methodName = "GetFileStepList";
                SoapObject request = new SoapObject(nameSpace, methodName);
                //设置webservice接口需要传入的参数EmployeeID,pageindex；
                request.addProperty("EmployeeID", employeeid);
                request.addProperty("pageindex", page);
                //创建SoapSerializationEnvelope 对象，同时指定soap版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                //设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    //调用WebService
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object object = envelope.getResponse();
                    // A null response is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (object == null) throw new IOException("empty response");
                    //获取返回的结果
                    String result = object.toString();
                    // A reply of exactly "0" is sent as a failure instead of being parsed as JSON.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "data" key, or a missing field in any row below, throws
                        // JSONException and fails the whole page.
                        JSONArray jsonArrayStatus = jsonObject.getJSONArray("data");
                        List<Map<String, Object>> data = new ArrayList<>();
                        // An empty array still posts a success with an empty list, which ends the
                        // refresh spinner and the loading state without adding rows.
                        for (int i = 0; i < jsonArrayStatus.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("FileNo", jsonArrayStatus.getJSONObject(i).getString("FileNo"));
                            map.put("SerialNo", jsonArrayStatus.getJSONObject(i).getString("SerialNo"));
                            map.put("StepState", jsonArrayStatus.getJSONObject(i).getString("StepState"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        // Only success messages carry the request number; failure messages leave
                        // arg1 unset and are handled whatever list is current.
                        msg.arg1 = requestNo;
                        MyHandler.sendMessage(msg);

                    }

                } catch (IOException e) {
                    // Each of the three catch branches posts the same failure message, so
                    // MyHandler cannot tell a network, SOAP or JSON error apart.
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
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * Works like getCirculation, but calls a different service path and adds FileNo, which carries
     * the search box text.
     */
    public void selectCirculation(final String FileNo, final String employeeid, final int page) {
        // Captured now so MyHandler can drop the reply if another search edit or refresh happens
        // first.
        final int requestNo = listRequest;
        new Thread() {
            public void run() {
                //接口路径，用根视图的 context：线程运行时 fragment 可能已离开 activity
                String webServicePath = SharedPreferencesUtil.getUrl(view.getContext());
                String WSDL_URI = webServicePath + "/employee/SearchFileReverseStepByEmployee.asmx?WSDL";
                //命名空间
                String nameSpace = "http://tempuri.org/";
                //请求的方法名
                String methodName = "GetFileStepList";
                SoapObject request = new SoapObject(nameSpace, methodName);
                //设置webservice接口需要传入的参数FileNo,EmployeeID,pageindex；
                request.addProperty("FileNo", FileNo);
                request.addProperty("EmployeeID", employeeid);
                request.addProperty("pageindex", page);
                //创建SoapSerializationEnvelope 对象，同时指定soap版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                //设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    //调用WebService
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object object = envelope.getResponse();
                    if (object == null) throw new IOException("empty response");
                    //获取返回的结果
                    String result = object.toString();
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArrayStatus = jsonObject.getJSONArray("data");
                        List<Map<String, Object>> data = new ArrayList<>();
                        for (int i = 0; i < jsonArrayStatus.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("FileNo", jsonArrayStatus.getJSONObject(i).getString("FileNo"));
                            map.put("SerialNo", jsonArrayStatus.getJSONObject(i).getString("SerialNo"));
                            map.put("StepState", jsonArrayStatus.getJSONObject(i).getString("StepState"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        msg.arg1 = requestNo;
                        MyHandler.sendMessage(msg);
                    }

                } catch (IOException e) {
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
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; handleMessage runs there and not on the worker threads.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity has nowhere to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // A failed load-more steps the page back, so the next scroll asks for it
                    // again. The refresh spinner and the loading flag end as on success.
                    if (page > 1) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Example: a search edit raises listRequest from 1 to 2 while a request tagged
                    // 1 is in flight; that reply arrives with arg1 1 and is ignored.
                    if (msg.arg1 != listRequest) {
                        break;
                    }
                    // The worker builds Map<String, Object> rows; this cast still holds at runtime
                    // because generics are erased and every value put is a String from getString.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
            }

        }
    };

}
