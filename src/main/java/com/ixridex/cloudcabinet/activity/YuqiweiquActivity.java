/*
 * Shows an employee's overdue, not-yet-collected items in a paged RecyclerView, with keyword
 * search, pull to refresh, loading of further pages on scroll, and a barcode scanner that fills
 * the search box. getoverdue and searchOverdue each call a SOAP web service on a new thread, turn
 * the JSON reply into a list of maps, and post that list to MyHandler, which appends it to mData
 * on the main thread. Each search-box edit and each pull to refresh clears mData, sets page back
 * to 1 and increments listRequest, so replies to older requests are ignored. MyHandler also
 * receives the adapter's item callbacks, which open a QR code screen or the forwarding screen.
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
import com.ixridex.cloudcabinet.adapter.YuqiAdapter;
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

/**
 * 逾期未取件页面
 * 
 */

public class YuqiweiquActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Created in initListener. MyHandler calls setLoading(false) on it after every failed or
     * accepted load.
     */
    private EndLessOnScrollListener endLessOnScrollListener;
    private EditText mEt_SelectYuqu;
    private ImageView mIv_Saomiao;
    // 数据源
    private List<Map<String, String>> mData = new ArrayList<>();

    private YuqiAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mRl_Back;    // 返回按钮
    /**
     * One-based index of the last page requested. loadMoreData raises it before sending, a failed
     * load lowers it again, and every reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Set by searchRefresh from whether the box holds text. onRefresh and loadMoreData read it to
     * choose searchOverdue over getoverdue.
     */
    private boolean isSearch = false;     // 是否开始搜索
    private int REQUEST_CODE = 1;
    /**
     * onResume runs on every return to the screen. Without this flag, each return would add
     * another TextWatcher, and one edit would start several searches.
     */
    private boolean searchWatcherAdded = false;     // 搜索监听只注册一次
    /**
     * Counts the reloads started by an edit of the search box or a pull to refresh. A reply to a
     * request made before the latest of them belongs to an earlier list and is dropped.
     */
    private int listRequest = 0;

    /**
     * Order matters: initListener builds the scroll listener from mLinearLayoutManager, which
     * initViews creates, so initViews must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuqiweiqu);
        initViews();
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mEt_SelectYuqu = (EditText) findViewById(R.id.et_selectyuqu);
        mIv_Saomiao = (ImageView) findViewById(R.id.iv_saoma);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_yuqi);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_yuqi);
        // The WeakHandler callback calls MyHandler.handleMessage directly, so the adapter's item
        // actions (what 2 and 3) go through the same switch as load results.
        mAdapter = new YuqiAdapter(this, mData, new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MyHandler.handleMessage(msg);
                return true;
            }
        }));
        // 设置列表的布局
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mData.clear();
        page = 1;
        // First load. It captures listRequest as 0, and since no reload has happened yet, its
        // reply matches and is shown.
        getoverdue(SharedPreferencesUtil.getEmployeeID(this), page);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mIv_Saomiao.setOnClickListener(this);
        // 设置添加RecyclerViewScrollListener，实现加载
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {

                loadMoreData();
            }
        };
        // When the list nears its end, onLoadMore fires and requests the next page in the current
        // mode: the full list or the search results.
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
    }

    /**
     * 界面活跃时开启搜索监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is added here rather than in initViews, so no text change before the first
        // resume starts a search.
        if (searchWatcherAdded) {
            return;
        }
        searchWatcherAdded = true;
        mEt_SelectYuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("逾期未取件", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("逾期未取件", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("逾期未取件", "afterTextChanged");
                // Every change restarts the list, including text set by onActivityResult from a
                // scan.
                searchRefresh();
            }
        });
    }

    /**
     * 搜索刷新页面
     */
    public void searchRefresh() {
        // Read once here. The value decides the mode and is the search term passed to
        // searchOverdue.
        String keyword = mEt_SelectYuqu.getText().toString();
        // 刷新页面数据源
        page = 1;
        mData.clear();
        // Incremented before the request starts, so the new request captures the new number while
        // replies still in flight carry smaller ones. Example: typing "A" then "AB" sends requests
        // numbered 1 and 2. If the reply for "A" arrives last, its arg1 of 1 differs from
        // listRequest 2, and MyHandler drops it.
        listRequest++;
        // Empties the visible list at once, before any reply arrives.
        mAdapter.notifyDataSetChanged();
        // An empty box leaves search mode and reloads the full overdue list.
        if (!TextUtils.isEmpty(keyword)) {
            // 关键词搜索
            isSearch = true;
            searchOverdue(keyword, SharedPreferencesUtil.getEmployeeID(this), page);
        } else {
            // 搜索框无内容回到最初
            isSearch = false;
            getoverdue(SharedPreferencesUtil.getEmployeeID(this), page);
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // 刷新页面数据源
        mData.clear();
        // Same reload as searchRefresh, but it keeps the current mode. In search mode it reuses
        // whatever text the box holds now.
        listRequest++;
        mAdapter.notifyDataSetChanged();
        page = 1;
        if (isSearch) {
            // 关键词搜索
            searchOverdue(mEt_SelectYuqu.getText().toString(), SharedPreferencesUtil.getEmployeeID(this), page);
        } else {
            getoverdue(SharedPreferencesUtil.getEmployeeID(this), page);
        }
    }

    /**
     * 加载新的订单列表
     */
    private void loadMoreData() {
        // page is incremented before the call, whether or not the previous page arrived. A failed
        // load steps it back in the handler.
        if (isSearch) {
            // 关键词搜索
            searchOverdue(mEt_SelectYuqu.getText().toString(), SharedPreferencesUtil.getEmployeeID(this), ++page);
        } else {
            // Example: if page 2 comes back with an empty data array, page stays at 2, and the
            // next scroll asks for pageindex 3. Only a what 0 message lowers it.
            getoverdue(SharedPreferencesUtil.getEmployeeID(this), ++page);
        }
    }

    /**
     * 返回扫描结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner returns its text under the "result" extra. Putting it in the search box
        // fires the TextWatcher, so the scanned code is searched at once.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("--逾期扫描返回信息--", bundle.getString("result"));
            mEt_SelectYuqu.setText(bundle.getString("result"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Back:
                finish();
                break;
            case R.id.iv_saoma:
                // 二维码扫描
                Intent intent = new Intent(this, CaptureActivity.class);
                // The scanned text comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_CODE); // 打开扫描界面扫描条形码或二维码
                break;
        }
    }

    // 处理列表加载结果及条目回调
    private Handler MyHandler = new Handler() {
        // The Handler is created while the activity is constructed, so posted messages run on the
        // main thread. Worker threads post load results here, and the adapter's callback calls
        // this method directly. Codes: 0 is a failed load, 1 is a page of rows with its request
        // number in arg1, 2 shows a pickup QR code, and 3 forwards an item.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A failed load-more steps the page back, so the next scroll asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    // Stops the refresh spinner and lets paging run again, so the user can retry
                    // by pulling or scrolling.
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    Toast.makeText(YuqiweiquActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Drops rows from a request made before the latest reload, using the number
                    // the request captured when it started. Load-more requests capture the current
                    // number too, so they pass unless a reload happened meanwhile.
                    if (msg.arg1 != listRequest) {
                        break;
                    }
                    // 更新数据源
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    // 加载完成
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 2:
                    // 取件二维码
                    Intent i = new Intent(YuqiweiquActivity.this, QrcodeActivity.class);
                    i.putExtra("title", "取件二维码");
                    i.putExtra("data", msg.getData().getString("SerialNo"));
                    startActivity(i);
                    break;
                case 3:
                    // 通过回调的position得到数据源中的一个数据对象
                    int position = msg.getData().getInt("position");
                    // Only items whose state, copied from FileState, is "2" can be forwarded;
                    // other positions do nothing. position indexes the adapter's list, so it must
                    // still match the rows shown.
                    if (TextUtils.equals("2", mAdapter.getmList().get(position).get("state"))) {
                        // 可以转寄
                        Intent mIntent = new Intent(YuqiweiquActivity.this, SelectRecipientsActivity.class);
                        // The loaders store Remark without removing "null". Here both title and
                        // Remark have the "null" text that JSON nulls become removed before they
                        // are passed on.
                        mIntent.putExtra("title", mAdapter.getmList().get(position).get("title").replace("null", ""));
                        mIntent.putExtra("Remark", mAdapter.getmList().get(position).get("Remark").replace("null", ""));
                        mIntent.putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"));
                        mIntent.putExtra("JudgeID", mAdapter.getmList().get(position).get("JudgeID"));
                        // Sent as empty strings from this screen.
                        mIntent.putExtra("EmployeeID", "");
                        mIntent.putExtra("Name", "");
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    };

    /**
     * 逾期未取件列表
     *
     * @param employeeid
     */
    public void getoverdue(final String employeeid, final int pageindex) {

        // Captured on the calling thread before the worker starts. The reply carries it in arg1,
        // so MyHandler can tell whether a reload has happened since.
        final int requestNo = listRequest;
        new Thread() {
            public void run() {
                // The base URL comes from saved settings; the service path is appended to it.
                String webServicePath = SharedPreferencesUtil.getUrl(YuqiweiquActivity.this);
                String WSDL_URI = webServicePath + "/GetEmployeePickupInfo.asmx?WSDL";// 访问WebService的URL
                // 1、创建SoapObject对象
                String nameSpace = "http://tempuri.org/";// 命名空间,这里与wsdl文档名无关，可从.asmx文件里查找
                String methodName = "GetEmployeeOverduePickup";// 方法名称
                SoapObject request = new SoapObject(nameSpace, methodName);
                // 2、设置调用方法的参数值，如果没有参数，可以省略
                request.addProperty("EmployeeID", employeeid);
                request.addProperty("pageindex", pageindex);
                // 3、生成调用WebService方法的SOAP请求信息,该信息由SoapSerializationEnvelope对象描述
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;// 由于是.net开发的webservice，所以这里要设置为true
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // 4、调用WebService
                    httpTransportSE.call(null, envelope);
                    // 5、呼叫并读取Web服务的结果
                    Object response = envelope.getResponse();
                    // A missing response is turned into an IOException, so it ends in the same
                    // failure message as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();

                    // The plain replies "0" and "-1" are not parsed. Both count as failures, which
                    // steps page back.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {

                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);

                    } else {

                        // Any other reply must be a JSON object with a "data" array. A missing
                        // field in any row makes getString throw JSONException, and the whole page
                        // fails, not just that row.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");

                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));// 获取FileState
                            // JSONObject.getString returns the text "null" for a JSON null, and
                            // replace("null", "") blanks it. It also removes "null" anywhere
                            // inside a longer value.
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null", ""));// 获取FileNo

                            // Rows of Type "1" carry the cabinet address under lowercase
                            // "address", all others under "Address"; both are stored as
                            // wsCabinetAddress.
                            String type = resultJsonArray.getJSONObject(i).getString("Type");
                            if (TextUtils.equals("1", type)) {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null", ""));// 获取智能柜地址
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null", ""));// 获取智能柜地址
                            }

                            // The "T" between date and time in the server's timestamp is replaced
                            // by a space before Util.stringToDate. A ParseException from that
                            // conversion fails the whole page.
                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));//获取发件时间
                            // A null pickup time shows as "未取件" rather than blank.
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));// 获取收件时间
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null", ""));// 获取发件人
                            map.put("RecipientID", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null", ""));// 获取收件人
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));// 获取SerialNo
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID"));// 获取JudgeID
                            map.put("InitiatorID", resultJsonArray.getJSONObject(i).getString("InitiatorID"));// 获取InitiatorID
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null", ""));// 获取TDHah
                            map.put("HasRqCode", resultJsonArray.getJSONObject(i).getString("HasRqCode"));// 获取HasRqCode
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null", ""));// 获取ProxyRecipientName
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));// 获取Remark备注
                            data.add(map);
                        }

                        //更新UI
                        Message msg = new Message();
                        // MyHandler casts this list to maps with String values when it appends it
                        // to mData.
                        msg.obj = data;
                        msg.what = 1;
                        msg.arg1 = requestNo;
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // Network, SOAP parsing, JSON and date errors all send the same what 0 message
                    // without a request number. The stack trace is only printed.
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
     * 搜索逾期未取件业务包
     * @param FileNo
     * @param Eid
     * @param pageindex
     */
    public void searchOverdue(final String FileNo, final String Eid, final int pageindex) {
        // Same flow as getoverdue, against the search service, with the box text sent as FileNo.
        // The request number is captured the same way.
        final int requestNo = listRequest;
        new Thread() {
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(YuqiweiquActivity.this);
                String WSDL_URI = webServicePath + "/employee/SearchOverduePickUpInfoByEmployee.asmx?WSDL";// 访问WebService的URL
                // 1、创建SoapObject对象
                String nameSpace = "http://tempuri.org/";// 命名空间,这里与wsdl文档名无关，可从.asmx文件里查找
                String methodName = "GetPickUpInfo";// 方法名称
                SoapObject request = new SoapObject(nameSpace, methodName);
                // 2、设置调用方法的参数值，如果没有参数，可以省略
                request.addProperty("FileNo", FileNo);
                request.addProperty("Eid", Eid);
                request.addProperty("pageindex", pageindex);
                // 3、生成调用WebService方法的SOAP请求信息,该信息由SoapSerializationEnvelope对象描述
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;// 由于是.net开发的webservice，所以这里要设置为true
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // 4、调用WebService
                    httpTransportSE.call(null, envelope);
                    // 5、呼叫并读取Web服务的结果
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();

                    // Same "0"/"-1" failure rule and the same row mapping as getoverdue, so the
                    // adapter sees identical keys in both modes.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");

                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));// 获取FileState
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null", ""));// 获取FileNo

                            String type = resultJsonArray.getJSONObject(i).getString("Type");
                            if (TextUtils.equals("1", type)) {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null", ""));// 获取智能柜地址
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null", ""));// 获取智能柜地址
                            }

                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));//获取发件时间
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));// 获取收件时间
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null", ""));// 获取发件人
                            map.put("RecipientID", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null", ""));// 获取收件人
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo"));// 获取SerialNo
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID"));// 获取JudgeID
                            map.put("InitiatorID", resultJsonArray.getJSONObject(i).getString("InitiatorID"));// 获取InitiatorID
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null", ""));// 获取TDHah
                            map.put("HasRqCode", resultJsonArray.getJSONObject(i).getString("HasRqCode"));// 获取HasRqCode
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null", ""));// 获取ProxyRecipientName
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));// 获取Remark备注
                            data.add(map);
                        }

                        //更新UI
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        // Tags the page, so MyHandler keeps it only if no search edit or pull to
                        // refresh came after this request started.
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
                    // As in getoverdue, any failure here steps page back once and stops the
                    // refresh spinner.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
