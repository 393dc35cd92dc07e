/*
 * Shows the signed-in employee's deposit records as a paged, pull-to-refresh list that can be
 * narrowed by a typed or scanned file number. Each load runs a SOAP call on a new thread, either
 * the plain deposit list or the search service, turns the JSON rows into string maps and posts
 * them to MyHandler. MyHandler then updates the shared mData list, the swipe spinner and the
 * paging listener. The fields page and isSearch decide which service and which page the next
 * refresh or scroll asks for. A connectivity receiver flips netState, and while it is false no new
 * request starts.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.CunjianAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.Util;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.EndLessOnScrollListener;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own pull-to-refresh listener and its own click listener for the back button,
 * the scan icon and the statistics label.
 */
public class CunjianActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private RelativeLayout mRl_Back,mRl_Checknetwork;
    private EditText	et_search;
    private ImageView   mIv_Saomiao;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list that the adapter is built on; only MyHandler changes it, except that a scan
     * result clears it before searching.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private CunjianAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based index of the last page asked for. Paging pre-increments it, and a failed load
     * steps it back.
     */
    private int page = 1;
    /**
     * Chooses between the search service and the plain deposit list for refreshes and
     * endless-scroll paging, so both keep the mode of the last search.
     */
    private boolean isSearch = false;
    private EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Request code for the scanner activity; onActivityResult checks only the result code, not
     * this value.
     */
    private int REQUEST_CODE = 1;
    private IntentFilter intentFilter;
    private NetCheckReceiver netcheckReceiver;
    /**
     * Starts true so the first load in onCreate is not blocked before any connectivity broadcast
     * has arrived.
     */
    private boolean netState=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cunjian);
        initViews();
        initListener();
        // Views and listeners must exist before loading, because MyHandler touches mRefreshLayout
        // and endLessOnScrollListener when the reply comes back.
        initData();
    }

    private void initData() {
        if (netState) {
            page = 1;
            // Page 1 makes MyHandler clear mData before adding the first rows.
            getEmployeeDeposit(SharedPreferencesUtil.getEmployeeID(this), page);
        }
    }



    private void initViews() {
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        // The statistics label gets a click listener only when this stored flag is set; otherwise
        // it is hidden, so its onClick case can't fire.
        if (SharedPreferencesUtil.getFPS_002(this)) {
            findViewById(R.id.tv_statistics).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_statistics).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("存件记录");
        et_search = (EditText) findViewById(R.id.et_search);
        mIv_Saomiao = (ImageView) findViewById(R.id.iv_saoma);
        mRl_Checknetwork = (RelativeLayout) findViewById(R.id.rl_checknetwork);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_cunjian);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_cunjian);
        mAdapter = new CunjianAdapter(CunjianActivity.this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        //注册网络监听的广播接受器
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netcheckReceiver = new NetCheckReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(netcheckReceiver, intentFilter);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mIv_Saomiao.setOnClickListener(this);
        //分页
        endLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The page number passed in by the listener is ignored; loadMoreData works from
                // this activity's own page field.
                loadMoreData();
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        //点击监听，处理跳转不同的页面
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent;
                // Guards against a touch position outside the current list, such as one reported
                // while the list is being replaced.
                if (0<=position&&position<mAdapter.getItemCount()) {
                    // States 1 and 2 open recipient selection, state 3 opens the detail screen,
                    // and any other state does nothing on tap.
                    if (TextUtils.equals("1", mAdapter.getmList().get(position).get("state")) || TextUtils.equals("2", mAdapter.getmList().get(position).get("state"))) {
                        mIntent = new Intent(CunjianActivity.this, SelectRecipientsActivity.class);
                        // Title and Remark have any literal "null" text removed before they are
                        // passed on; the other extras go unchanged.
                        mIntent.putExtra("title", mAdapter.getmList().get(position).get("title").replace("null",""));
                        mIntent.putExtra("Remark", mAdapter.getmList().get(position).get("Remark").replace("null", ""));
                        mIntent.putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"));
                        mIntent.putExtra("JudgeID", mAdapter.getmList().get(position).get("JudgeID"));
                        mIntent.putExtra("TDHah", mAdapter.getmList().get(position).get("TDHah"));
                        // Recipient fields are sent empty, so the next screen starts with no
                        // recipient chosen.
                        mIntent.putExtra("EmployeeID",  "");
                        mIntent.putExtra("Name", "");
                        CunjianActivity.this.startActivity(mIntent);
                    } else if (TextUtils.equals("3", mAdapter.getmList().get(position).get("state"))) {
                        // The detail screen gets the display fields already formatted by the
                        // parsers, including the placeholder RecipientTime for items not yet
                        // picked up.
                        mIntent = new Intent(CunjianActivity.this, XiangqingActivity.class);
                        mIntent.putExtra("title", mAdapter.getmList().get(position).get("title"));
                        mIntent.putExtra("InitiatorTime", mAdapter.getmList().get(position).get("InitiatorTime"));
                        mIntent.putExtra("InitiatorName", mAdapter.getmList().get(position).get("InitiatorName"));
                        mIntent.putExtra("wsCabinetAddress", mAdapter.getmList().get(position).get("wsCabinetAddress"));
                        mIntent.putExtra("RecipientName", mAdapter.getmList().get(position).get("RecipientName"));
                        mIntent.putExtra("RecipientTime", mAdapter.getmList().get(position).get("RecipientTime"));
                        mIntent.putExtra("Remark", mAdapter.getmList().get(position).get("Remark").replace("null", ""));
                        mIntent.putExtra("TDHah", mAdapter.getmList().get(position).get("TDHah"));
                        mIntent.putExtra("SerialNo", mAdapter.getmList().get(position).get("SerialNo"));
                        CunjianActivity.this.startActivity(mIntent);
                    }
                }
            }


            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        et_search.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的回车键进行搜索
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP makes one Enter press trigger one search instead of one
                // per key-down and key-up.
                if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {//按键事件
                    // 隐藏键盘
                    InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    service.hideSoftInputFromWindow(CunjianActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String str = et_search.getText().toString();
                    // Empty input shows a prompt and consumes the key, so no request is made.
                    if ("".equals(str)) {
                        Toast.makeText(CunjianActivity.this, "请输入查询内容！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // After a search starts the method still returns false, so the Enter event
                    // keeps going to the view.
                    searchRefresh();

                }
                return false;

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Back:
                finish();
                break;
            case R.id.iv_saoma:
                Intent intent = new Intent(this, CustomCaptureActivity.class);
                // The result comes back to onActivityResult.
                intent.putExtra("flag", 2);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_statistics:
                // Opens the statistics screen for the deposit category.
                StatisticsActivity.start(CunjianActivity.this,"DEPOSIT");
                break;
        }
    }

    /**
     * The regex allows an optional sign and then any number of digits. For the four-character
     * prefixes it is used on, "2024" and "-123" match, while "BASE" and "12a4" do not.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Both buttons only close the dialog; neither runs any action.
     */
    public void showDialog(String mes) {
        new AlertDialog.Builder(this).setTitle("注意").setMessage(mes)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan leaves the list and the search text untouched.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();


            Log.i("--当面取件扫描返回信息--", bundle.getString("result_string"));


            String code = bundle.getString("result_string");
            et_search.setText("");
            // A code holding "base64" in any case is decoded after the upper-case "BASE64_" prefix
            // is stripped, and the decoded text becomes the search term.
            if (code.toLowerCase().contains("base64")) {
                et_search.setText(Base64Object.base64ToString(code.replace("BASE64_", "")));
            }

            // A code whose first four characters are digits is searched as it is, for example
            // "20231234" fills the field with "20231234". If neither rule matches, the field stays
            // cleared and the search is sent with an empty file number.
            if(code.length() >= 4 && CunjianActivity.isInteger(code.substring(0,4))){
                et_search.setText(code);
            }

            // A scan always restarts from page 1 with an empty list, in search mode, so later
            // refreshes and paging keep to the scanned search.
            page = 1;
            isSearch = true;
            mData.clear();
            search(et_search.getText().toString(), SharedPreferencesUtil.getEmployeeID(this), Integer.toString(page));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initViews; leaving the receiver registered after destroy
        // would leak the activity.
        unregisterReceiver(netcheckReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Run from the Enter key. Non-empty text starts a page-1 search, while empty text leaves
     * search mode and reloads the full list from page 1.
     */
    public void searchRefresh() {
        Log.d("xxxxxxxx", "搜索");
        if (netState) {
            String str = et_search.getText().toString();
            page = 1;
            if (!TextUtils.isEmpty(str)) {
                isSearch = true;
                search(str, SharedPreferencesUtil.getEmployeeID(this), Integer.toString(page));
            } else {
                isSearch = false;
                getEmployeeDeposit(SharedPreferencesUtil.getEmployeeID(this), page);
            }
        } else {
            // With no network no request is sent, so the spinner is stopped here, because
            // MyHandler will never be reached to stop it.
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        if (netState) {
            page = 1;
            // A refresh repeats the current mode from page 1, so a search stays filtered instead
            // of falling back to the full list.
            if (isSearch) {
                Log.d("xxxxxxxx", "烧心");
                search(et_search.getText().toString(), SharedPreferencesUtil.getEmployeeID(this), Integer.toString(page));
            } else {
                getEmployeeDeposit(SharedPreferencesUtil.getEmployeeID(this), page);
            }
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Pre-incrementing asks for the next page, for example page 2 after the first load. Offline,
     * nothing is sent and page stays as it was.
     */
    private void loadMoreData() {
        if (netState) {
            if (isSearch) {
                Log.d("xxxxxxxx", "duqu");
                search(et_search.getText().toString(), SharedPreferencesUtil.getEmployeeID(this), Integer.toString(++page));
            } else {
                getEmployeeDeposit(SharedPreferencesUtil.getEmployeeID(this), ++page);
            }
        }
    }

    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Failure path for every error in both services, including "0" or "-1" replies and
                // parse errors.
                case 0:
                    Toast.makeText(CunjianActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    // Stepping back lets the next scroll ask for the same page again. If page 3
                    // fails, page returns to 2 and the next loadMoreData asks for 3 again. A
                    // failed page 1 stays at 1.
                    if (page > 1) page--;
                    mRefreshLayout.setRefreshing(false);
                    // Resetting the loading flag lets the scroll listener fire again after a
                    // failure.
                    endLessOnScrollListener.setLoading(false);
                    break;
                case 1:
                    // Page 1 replaces the list, and later pages append to it, which keeps the rows
                    // of earlier pages.
                    if (page == 1) mData.clear();
                    // Every value put in the row maps is a String, so this unchecked cast over the
                    // erased list type holds for replies from both getEmployeeDeposit and search.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    endLessOnScrollListener.setLoading(false);
                    break;
            }
            return false;
        }
    });

    /**
     * Fetches one page of the employee's deposits from the plain list service on a new thread. It
     * always ends in exactly one MyHandler message, 1 with the rows or 0 on any failure.
     */
    public void getEmployeeDeposit(final String employeeid, final int pageindex) {

        Thread thread = new Thread() {
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(CunjianActivity.this);
                // The service address is read from preferences on each call, so a changed server
                // setting takes effect on the next load.
                String WSDL_URI = webServicePath + "/GetEmployeeDepositInfo.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetEmployeeDeposit";
                SoapObject request = new SoapObject(nameSpace, methodName);
                // 设置需调用WebService接口需要传入的参数

                request.addProperty("EmployeeID", employeeid);

                request.addProperty("pageindex", pageindex);

                // 创建SoapSerializationEnvelope 对象，同时指定soap版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                // SOAP 1.2 with dotNet set, which ksoap2 uses to shape the request for .NET-style
                // asmx services; the null SOAP action is left to the transport.
                envelope.bodyOut = request;// 由于是发送请求，所以是设置bodyOut
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);// 调用
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    // Treating a missing response as an IO failure sends it down the same failure
                    // message as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();

                    Log.d("dsasad", "shuju==" + result);


                    // The service signals failure with the bare strings "0" and "-1" instead of
                    // JSON.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {
                        MyHandler.sendEmptyMessage(0);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);

                        // getJSONArray and each getString below throw JSONException when a key is
                        // missing, and that fails the whole page, not just one row.
                        JSONArray resultJsonArray = jsonObject.getJSONArray("data");

                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null",""));
                            String type = resultJsonArray.getJSONObject(i).getString("Type");
                            // For Type "1" the address is read from the lower-case "address" key,
                            // and for all other types from "Address".
                            if (TextUtils.equals("1", type)) {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null",""));
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null",""));
                            }
                            // The ISO "T" separator is swapped for a space before stringToDate,
                            // whose ParseException is caught below. A "null" result gives an empty
                            // initiator time, and a missing recipient time shows the not-picked-up
                            // text.
                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null",""));
                            map.put("RecipientName", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null",""));
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID").replace("null",""));
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo").replace("null",""));
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null",""));
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null",""));
                            // Remark is kept as it comes back, and the click handler strips "null"
                            // from it when it opens the next screen.
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));
                            JSONObject jsonObject1 = resultJsonArray.getJSONObject(i);
                            // ProcessType is added only when present and not JSON null, so rows
                            // may lack that key.
                            if (!jsonObject1.isNull("ProcessType")) {
                                map.put("ProcessType", resultJsonArray.getJSONObject(i).getString("ProcessType"));
                            }
                            // FileNo and TDHah are stored without "null" stripping; this TDHah put
                            // replaces the stripped value set above.
                            map.put("FileNo",resultJsonArray.getJSONObject(i).getString("FileNo"));
                            map.put("TDHah",resultJsonArray.getJSONObject(i).getString("TDHah"));
                            data.add(map);
                        }
                        // The rows go to MyHandler as the message object and are added to mData
                        // there.
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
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
        };

        thread.start();
    }



    /**
     * Searches deposits by file number through a separate service. It shares the row format and
     * the MyHandler protocol with getEmployeeDeposit, but builds no ProcessType.
     */
    public void search(final String fileno, final String eid, final String pageindex) {
        Log.d("xxxxxxxxx", fileno);
        Thread thread = new Thread() {
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(CunjianActivity.this);
                String WSDL_URI = webServicePath + "/employee/SerachDepositInfoByEmployeeID.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetDepositInfo";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("FileNo", fileno);
                request.addProperty("Eid", eid);
                // Unlike the list call, the page index is sent here as a string.
                request.addProperty("pageindex", pageindex);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);// 调用
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");

                    String result = response.toString();
                    Log.d("xxxxxx", result);

                    // Same "0" and "-1" failure strings as the list service.
                    if (TextUtils.equals(result, "0") || TextUtils.equals(result, "-1")) {
                        MyHandler.sendEmptyMessage(0);
                    } else {
                        // Unlike getEmployeeDeposit, this service returns a bare JSON array rather
                        // than an object with a "data" field.
                        JSONArray resultJsonArray = new JSONArray(result);

                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        // Each row needs every key read below; any missing one throws
                        // JSONException and fails the whole search page.
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("state", resultJsonArray.getJSONObject(i).getString("FileState"));
                            map.put("FileNo", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null",""));
                            map.put("title", resultJsonArray.getJSONObject(i).getString("FileNo").replace("null",""));
                            String type = resultJsonArray.getJSONObject(i).getString("Type");
                            if (TextUtils.equals("1", type)) {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("address").replace("null",""));
                            } else {
                                map.put("wsCabinetAddress", resultJsonArray.getJSONObject(i).getString("Address").replace("null",""));
                            }
                            map.put("InitiatorTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("InitiatorTime").replace("T", " ")).replace("null", ""));
                            map.put("RecipientTime", Util.stringToDate(resultJsonArray.getJSONObject(i).getString("RecipientTime").replace("T", " ")).replace("null", "未取件"));
                            map.put("InitiatorName", resultJsonArray.getJSONObject(i).getString("InitiatorName").replace("null",""));
                            map.put("RecipientName", resultJsonArray.getJSONObject(i).getString("RecipientName").replace("null",""));
                            map.put("JudgeID", resultJsonArray.getJSONObject(i).getString("JudgeID").replace("null",""));
                            map.put("SerialNo", resultJsonArray.getJSONObject(i).getString("SerialNo").replace("null",""));
                            map.put("TDHah", resultJsonArray.getJSONObject(i).getString("TDHah").replace("null",""));
                            map.put("ProxyRecipientName", resultJsonArray.getJSONObject(i).getString("ProxyRecipientName").replace("null",""));
                            // Remark is kept raw here too, and the click handler strips "null"
                            // from it.
                            map.put("Remark", resultJsonArray.getJSONObject(i).getString("Remark"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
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
        };

        thread.start();


    }

    /**
     * Keeps netState and the offline banner in step with connectivity broadcasts; its action
     * string matches the one in the filter built in initViews.
     */
    private class NetCheckReceiver extends BroadcastReceiver {
        private static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            //监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
            if (intent.getAction().equals(netACTION)) {
                // EXTRA_NO_CONNECTIVITY is true only when no network at all is left, so losing one
                // network while another stays up keeps netState true.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    Log.i("监听网络状态的广播接受器", "网络连接中断");
                    mRl_Checknetwork.setVisibility(View.VISIBLE);
                    netState = false;

                } else {
                    Log.i("监听网络状态的广播接受器", "网络连接正常");
                    mRl_Checknetwork.setVisibility(View.GONE);
                    // Getting the connection back does not reload the list by itself; the user has
                    // to refresh or scroll to load again.
                    netState = true;

                }
            }

        }
    }

}
