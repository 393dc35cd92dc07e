/*
 * Lists an employee's pickup records in a paged, pull-to-refresh RecyclerView loaded from two SOAP
 * web services: GetEmployeePickup for the full list and GetPickUpInfo for a file-number search.
 * receiver and search each run the call on a new thread, turn every JSON record into a map of
 * strings and post the list to MyHandler, which appends it to mData; failures post what 0 instead.
 * Edits of the search box and pull to refresh restart from page 1 and bump listRequest so late
 * replies are dropped, while scrolling fetches the next page. QujianAdapter's messages reach the
 * same handler as what 2 and 3 and open the QR code or another screen.
 */
package com.ixridex.cloudcabinet.activity;

import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.QujianAdapter;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.Util;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.text.ParseException;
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

public class QujianActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "QujianActivity ==>";
    /**
     * Backing list handed to QujianAdapter; it is cleared on each reload and only appended to by
     * MyHandler's what 1 case, one page at a time.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private QujianAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RelativeLayout mRl_Back;
    private EndLessOnScrollListener endLessOnScrollListener;
    private EditText mEt_SelectQujian;
    /**
     * Page most recently requested, starting at 1; load more raises it before the request, and a
     * failure lowers it again but never below 1.
     */
    private int page = 1;
    private ImageView mIv_Saomiao;
    /**
     * Chooses which service pull to refresh and load more call; only searchRefresh sets it, so an
     * emptied search box switches back to the full list.
     */
    private boolean isSearch = false;   //判断是否是搜索调用
    private int REQUEST_CODE=1;
    private boolean searchWatcherAdded = false;     //搜索监听只注册一次
    /**
     * Counts the reloads started by an edit of the search box or a pull to refresh. A reply to a
     * request made before the latest of them belongs to an earlier list and is dropped.
     */
    private int listRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qujian);
        initViews();
        initListener();
    }

    /**
     * 初始化
     */
    private void initViews(){
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mEt_SelectQujian = (EditText) findViewById(R.id.et_selectqujian);
        mIv_Saomiao = findViewById(R.id.iv_saoma);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_qujian);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_qujian);
        // The adapter gets a WeakHandler whose callback forwards every message straight to
        // MyHandler.handleMessage, so the adapter's what 2 and 3 messages reach the same switch as
        // the network replies.
        mAdapter = new QujianAdapter(QujianActivity.this, mData,new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MyHandler.handleMessage(msg);
                return true;
            }
        }));
        mLinearLayoutManager = new LinearLayoutManager(QujianActivity.this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //添加下拉刷新监听
        mRefreshLayout.setOnRefreshListener(QujianActivity.this);
    }

    /**
     * 设置监听
     */
    private void initListener(){
        mRl_Back.setOnClickListener(QujianActivity.this);
        mIv_Saomiao.setOnClickListener(QujianActivity.this);
        //设置上拉加载的监听
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first, reloads page 1 of the full list into an emptied list;
        // listRequest is left as it is here.
        page = 1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        receiver(SharedPreferencesUtil.getEmployeeID(QujianActivity.this), page);
        // onResume runs again after every return from the scanner or a detail screen, and each
        // extra watcher would start its own search on every edit.
        if (searchWatcherAdded) {
            return;
        }
        searchWatcherAdded = true;
        mEt_SelectQujian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("取件", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("取件", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("取件", "afterTextChanged");
                searchRefresh();
            }
        });

    }

    /**
     * 搜索后刷新
     */
    public void searchRefresh() {
        // Runs after every edit of the search box, including the text set from a scan result. A
        // non-empty keyword searches by file number; an empty one falls back to the employee's
        // full list.
        String keyword = mEt_SelectQujian.getText().toString();
        page = 1;
        mData.clear();
        // Raising the counter before the request makes any reply still in flight for the earlier
        // list fail the check in MyHandler: the counter goes from 4 to 5, and a late reply tagged
        // 4 is ignored.
        listRequest++;
        mAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(keyword)) {
            isSearch = true;
            Log.i("取件搜索调用",keyword);
            // search takes the page as a string, so it is converted here; receiver takes it as an
            // int.
            search(keyword, SharedPreferencesUtil.getEmployeeID(QujianActivity.this), Integer.toString(page));
        } else {
            isSearch = false;
            Log.i("取件非搜索调用",keyword);
            receiver(SharedPreferencesUtil.getEmployeeID(QujianActivity.this), page);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        mData.clear();
        listRequest++;
        mAdapter.notifyDataSetChanged();
        // Repeats whichever kind of list was last shown; in search mode the box's current text is
        // searched again.
        if (isSearch) {
            search(mEt_SelectQujian.getText().toString(), SharedPreferencesUtil.getEmployeeID(QujianActivity.this), Integer.toString(page));
        } else {
            receiver(SharedPreferencesUtil.getEmployeeID(QujianActivity.this), page);
        }
    }

    /**
     * 上拉加载
     */
    private void loadMoreData() {
        // page is raised before the request: from page 2 the call asks for page 3, and if that
        // fails MyHandler steps page back to 2.
        if (isSearch) {
            search(mEt_SelectQujian.getText().toString(), SharedPreferencesUtil.getEmployeeID(QujianActivity.this), Integer.toString(++page));
        } else {
            receiver(SharedPreferencesUtil.getEmployeeID(QujianActivity.this), ++page);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful scan, the text under the "result" extra goes into the search box, and
        // the text watcher added in onResume then starts the search.
        if(resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            //显示扫描到的内容
            Log.i("--取件扫描返回信息--",bundle.getString("result"));
            mEt_SelectQujian.setText(bundle.getString("result"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Back:
                finish();
                break;
            case R.id.iv_saoma:
                // The scanner is started for a result, which comes back through onActivityResult.
                Intent intent = new Intent(QujianActivity.this,
                        CaptureActivity.class);
                startActivityForResult(intent,REQUEST_CODE);
        }
    }

    public void receiver(final String employeeid, final int pageindex) {
        Log.i(TAG, "用户ID：" + employeeid);
        // Snapshot of listRequest taken on the calling thread; a successful reply carries it in
        // arg1 so MyHandler can tell whether the list has been reloaded since.
        final int requestNo = listRequest;
        new Thread() {
            @Override
            public void run() {
                // The base address comes from shared preferences and is read on the worker thread;
                // the service's WSDL path is appended to it.
                String webServicePath = SharedPreferencesUtil.getUrl(QujianActivity.this);
                String WSDL_URI = webServicePath + "/GetEmployeePickupInfo.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetEmployeePickup";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("EmployeeID", employeeid);
                request.addProperty("pageindex", pageindex);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // Passes a null SOAP action; the call blocks this worker thread until the
                    // service answers or throws.
                    httpTransportSE.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A missing response is turned into an IOException, so it takes the same
                    // failure path as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // A bare 0 or -1 reply is not parsed as JSON and is reported like any failure,
                    // as what 0.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        // Otherwise the reply is an object whose "data" array holds the records. A
                        // missing key or mistyped value throws JSONException, and the whole page
                        // is then reported as failed.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                        List<Map<String, String>> data = new ArrayList<>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));
                            // getString yields the text null for a JSON null, and replace strips
                            // every occurrence of that text, so an absent file number shows as
                            // empty.
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null", ""));

                            String type = resultJsonArray.getJSONObject(i).getString("Type");

                            //按类型读取不同大小写的地址字段
                            if (TextUtils.equals("1",type)){
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null", ""));
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null", ""));
                            }

                            // The T between date and time becomes a space before
                            // Util.stringToDate, whose ParseException also fails the whole page.
                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));
                            // For RecipientTime, the text null in the converted value is replaced
                            // by a fixed placeholder rather than removed, unlike the other fields.
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null", ""));
                            map.put("RecipientName", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null", ""));
                            // SerialNo, JudgeID, InitiatorID, HasRqCode, Remark and Flag are
                            // stored without null stripping; Remark is stripped later, when
                            // MyHandler passes it to other screens.
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID"));
                            map.put("InitiatorID", resultJsonArray.getJSONObject(i).getString("InitiatorID"));
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null", ""));
                            map.put("HasRqCode", resultJsonArray.getJSONObject(i).getString("HasRqCode"));
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null", ""));
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));
                            map.put("Flag", resultJsonArray.getJSONObject(i).getString("Flag"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        // getInt throws JSONException if any of these three totals is absent or
                        // not numeric, which turns an otherwise parsed page into a failure.
                        b.putString("TotalCount", String.valueOf(jsonObject.getInt("TotalCount")));
                        b.putString("Page", String.valueOf(jsonObject.getInt("Page")));
                        b.putString("PageSize", String.valueOf(jsonObject.getInt("PageSize")));
                        msg.setData(b);
                        msg.obj = data;
                        msg.what = 1;
                        // arg1 is set only on success replies; failure messages carry no request
                        // number.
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
                } catch (ParseException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Follows the same flow as receiver but calls the search service. The file number, employee id
     * and page go out as strings, and the reply is a bare JSON array with no paging totals.
     */
    public void search(final String fileno, final String eid, final String pageindex) {

        final int requestNo = listRequest;
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(QujianActivity.this);
                String WSDL_URI = webServicePath + "/employee/SearchPickUpInfoByEmployee.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";//命名空间
                String methodName = "GetPickUpInfo";//要调用的方法名称
                SoapObject request = new SoapObject(nameSpace, methodName);
                // 设置调用WebService接口需要传入的参数
                request.addProperty("FileNo", fileno);
                request.addProperty("Eid", eid);
                request.addProperty("pageindex", pageindex);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // 调用WebService
                    httpTransportSE.call(null, envelope);
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    // 获取返回的结果
                    String result = response.toString();
                    // As in receiver, a 0 or -1 reply ends as what 0; sendEmptyMessage leaves arg1
                    // at 0.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {
                        MyHandler.sendEmptyMessage(0);
                    } else {
                        // The reply is parsed as a top-level array; an object reply here throws
                        // JSONException and is reported as a failure.
                        JSONArray resultJsonArray = new JSONArray(result);
                        List<Map<String, String>> data = new ArrayList<>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null", ""));

                            String type = resultJsonArray.getJSONObject(i).getString("Type");

                            //按类型读取不同大小写的地址字段
                            if (TextUtils.equals("1",type)){
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null", ""));
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null", ""));
                            }

                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null", ""));
                            map.put("RecipientName", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null", ""));
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID"));
                            map.put("InitiatorID", resultJsonArray.getJSONObject(i).getString("InitiatorID"));
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null", ""));
                            map.put("HasRqCode", resultJsonArray.getJSONObject(i).getString("HasRqCode"));
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null", ""));
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));
                            map.put("Flag", resultJsonArray.getJSONObject(i).getString("Flag"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        msg.arg1 = requestNo;
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (JSONException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (ParseException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Created with the thread that builds the activity, the main thread, so the messages the
     * worker threads post are handled there, where the views and mData may be touched.
     */
    private Handler MyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A failed load-more steps the page back, so the next scroll asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    Toast.makeText(QujianActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A reply tagged with an older request number belongs to a list that has since
                    // been cleared, and appending it would mix two lists, so it is dropped.
                    if (msg.arg1 != listRequest) {
                        break;
                    }
                    // Pages are appended in arrival order; receiver and search both send a List
                    // built as an ArrayList, which this cast relies on.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
                // Carries a SerialNo in its data bundle; that serial number becomes the content of
                // the code QrcodeActivity draws, and the title chooses its logo there.
                case 2:
                    Intent intent = new Intent(QujianActivity.this,QrcodeActivity.class);
                    intent.putExtra("title","取件二维码");
                    intent.putExtra("data",msg.getData().getString("SerialNo"));
                    startActivity(intent);
                    break;
                case 3:
                    int position = msg.getData().getInt("position");
                    // The position comes from the adapter's message and is checked against the
                    // current row count: position 7 after the list has shrunk to 5 rows is
                    // ignored.
                    if (position<0||position>= mAdapter.getItemCount())
                        break;

                    // State "2" opens SelectRecipientsActivity with an empty EmployeeID and Name,
                    // state "3" opens QujianXiangqingActivity with the record's details, and any
                    // other state does nothing.
                    if (TextUtils.equals("2", mAdapter.getmList().get(position).get("state"))) {
                        Intent mIntent = new Intent(QujianActivity.this, SelectRecipientsActivity.class);
                        mIntent.putExtra("title", mAdapter.getmList().get(position).get("title").replace("null", ""));
                        mIntent.putExtra("Remark", mAdapter.getmList().get(position).get("Remark").replace("null", ""));
                        mIntent.putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"));
                        mIntent.putExtra("JudgeID", mAdapter.getmList().get(position).get("JudgeID"));
                        mIntent.putExtra("EmployeeID", "");
                        mIntent.putExtra("Name", "");
                        startActivity(mIntent);
                    } else if (TextUtils.equals("3", mAdapter.getmList().get(position).get("state"))) {
                        Intent mIntent = new Intent(QujianActivity.this, QujianXiangqingActivity.class);
                        mIntent.putExtra("title", mAdapter.getmList().get(position).get("title"))
                                .putExtra("InitiatorTime", mAdapter.getmList().get(position).get("InitiatorTime"))
                                .putExtra("InitiatorName", mAdapter.getmList().get(position).get("InitiatorName"))
                                .putExtra("wsCabinetAddress", mAdapter.getmList().get(position).get("wsCabinetAddress"))
                                .putExtra("RecipientName", mAdapter.getmList().get(position).get("RecipientName"))
                                .putExtra("RecipientTime", mAdapter.getmList().get(position).get("RecipientTime"))
                                .putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"))
                                .putExtra("Remark", mAdapter.getmList().get(position).get("Remark").replace("null", ""));
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    };
}
