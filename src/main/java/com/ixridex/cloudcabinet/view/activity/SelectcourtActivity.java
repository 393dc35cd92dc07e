/*
 * Lets the user pick a court or, by typing a name, an employee, then opens the next picker with
 * that choice. onCreate loads the court list for the saved employee ID through selectCourt. Each
 * edit of the search box clears the rows and calls either selectCourt again (empty box) or
 * fuzzyQuery (any text). Both run a SOAP call on a new thread, parse the JSON reply into row maps
 * and hand them to MyHandler, which alone fills mData and refreshes the adapter. isquery, set on
 * each edit, tells the tap handler which kind of row is shown and so which screen to open, and the
 * title, SerialNo, JudgeID and Remark extras this activity received are passed on to either.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.SelectcourtAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.widget.recycleview.RecyclerItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 选择法院
 */

public class SelectcourtActivity extends BaseActivity {

    private RelativeLayout mRl_Back;

    private RecyclerView mRecyclerView;
    private EditText mEt_Select;

    private SelectcourtAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Rows shown by the list; the adapter is built over this list, and only the handler and
     * afterTextChanged change it. Court rows hold CourtName and CourtId, while search rows hold
     * CourtName, employeeid and employeename.
     */
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

    /**
     * True while the box holds text, meaning the rows are search results; the tap handler reads it
     * to choose both the target screen and the keys it reads from a row.
     */
    private Boolean isquery = false; //判断是否是在搜索

    /**
     * Takes the results of both requests: what 0 shows the failure toast, and what 1 replaces the
     * rows with the list in msg.obj.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectcourtActivity.this, "数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                // A court-list reply puts no name, so getString yields "" and its rows are kept
                // only while the box is empty; a search for "ab" whose reply lands after the box
                // reads "abc" fails the check. This keeps the kind of row shown in step with
                // isquery.
                case 1:
                    // A reply to an earlier text (a name search carries its name) is dropped.
                    if (!TextUtils.equals(msg.getData().getString("name", ""), mEt_Select.getText().toString())) {
                        break;
                    }
                    mData.clear();
                    // The cast holds because both requests build an ArrayList and every value they
                    // put in a row is a String.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initListener attaches to the
        // views that initViews found, so this order is required.
        setContentView(R.layout.activity_selectcourt);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mTv_Title.setText("选择法院");
        mEt_Select = (EditText) findViewById(R.id.et_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_selectcourt);

        mAdapter = new SelectcourtAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        // The first load starts only after the adapter is attached, so its reply has a list to
        // refresh; the box is empty at this point, so the handler accepts that reply.
        selectCourt(SharedPreferencesUtil.getEmployeeID(this));
    }

    private void initListener() {
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A search row has employeeid and employeename but no CourtId, and a court row the
                // opposite, so isquery must match the rows shown for these lookups to find their
                // keys.
                if (isquery) {
                    Intent mIntent = new Intent(SelectcourtActivity.this, SelectRecipientsActivity.class);
                    // getString renders a JSON null as the text "null", and replace turns that
                    // into an empty extra instead.
                    mIntent.putExtra("EmployeeID", mAdapter.getmList().get(position).get("employeeid").replace("null", ""));
                    mIntent.putExtra("Name", mAdapter.getmList().get(position).get("employeename").replace("null", ""));
                    // These four extras are read from this activity's own intent and passed on as
                    // they are; one that was never set travels on as null.
                    mIntent.putExtra("title", getIntent().getStringExtra("title"));
                    mIntent.putExtra("SerialNo", getIntent().getStringExtra("SerialNo"));
                    mIntent.putExtra("JudgeID", getIntent().getStringExtra("JudgeID"));
                    mIntent.putExtra("Remark", getIntent().getStringExtra("Remark"));
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(SelectcourtActivity.this, SelectdepartmentActivity.class);
                    mIntent.putExtra("CourtId", mAdapter.getmList().get(position).get("CourtId").replace("null", ""));
                    mIntent.putExtra("title", getIntent().getStringExtra("title"));
                    mIntent.putExtra("SerialNo", getIntent().getStringExtra("SerialNo"));
                    mIntent.putExtra("JudgeID", getIntent().getStringExtra("JudgeID"));
                    mIntent.putExtra("Remark", getIntent().getStringExtra("Remark"));
                    startActivity(mIntent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }) {
        });
        mEt_Select.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = mEt_Select.getText().toString();
                // Clearing the box reloads the full court list for the employee. Any other text
                // starts a name search, and a new request begins on every edit. The old rows go
                // until its reply, as they may not be of the kind isquery now names.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                // TextUtils.isEmpty is true only for a zero-length text, so a box holding just
                // spaces still starts a name search.
                if (TextUtils.isEmpty(str)) {
                    isquery = false;
                    selectCourt(SharedPreferencesUtil.getEmployeeID(SelectcourtActivity.this));
                } else {
                    isquery = true;
                    fuzzyQuery(str);
                }

            }
        });
    }

    /***
     * 根据员工ID获取法院信息
     *
     * @param employeeid
     */
    public void selectCourt(final String employeeid) {
        // A new thread is started for each call, so several requests can be in flight; court-list
        // replies are all accepted while the box is empty, and the last one to arrive wins.
        new Thread() {
            @Override
            public void run() {
                // The service address is the base URL saved in preferences with the service path
                // and ?WSDL appended.
                String webServicePath = SharedPreferencesUtil.getUrl(SelectcourtActivity.this);
                String WSDL_URI = webServicePath + "/GetCourtInfoByEmployeeID.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetCourtInfo";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("EmployeeID", employeeid);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;//由于是发送请求，所以是设置bodyOut
                // dotNet makes ksoap2 write the request in the form that .NET ASMX services
                // expect.
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // No SOAP action is given; the reply is read back from the same envelope after
                    // the call returns.
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object object = envelope.getResponse();
                    // A missing response is sent down the IOException path, so the user gets the
                    // same failure toast as for a network error.
                    if (object == null) throw new IOException("empty response");
                    //获取返回的结果
                    String result = object.toString();
                    // A reply of exactly "0" is treated as failure; any other reply is parsed as a
                    // JSON array.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONArray jsonArray = new JSONArray(result);
                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        // Each array element becomes one row holding CourtName and CourtId; an
                        // empty array gives an empty list, which leaves the list blank.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("CourtName", jsonArray.getJSONObject(i).getString("CourtName"));
                            map.put("CourtId", jsonArray.getJSONObject(i).getString("CourtId"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        // The rows travel to MyHandler in msg.obj rather than being put into mData
                        // from this thread.
                        msg.obj = data;
                        msg.what = 1;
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
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /***
     * 模糊查询姓名
     *
     * @param name
     */
    public void fuzzyQuery(final String name) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(SelectcourtActivity.this);
                // The employee search lives under the employee path of the same saved base URL.
                String WSDL_URI = webServicePath + "/employee/GetEmployeeByName.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetEmployeeList";
                SoapObject request = new SoapObject(nameSpace, methodName);
                // The whole text of the box is sent as the name; which employees match is decided
                // by the service.
                request.addProperty("name", name);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;//由于是发送请求，所以是设置bodyOut
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object object = envelope.getResponse();
                    if (object == null) throw new IOException("empty response");
                    //获取返回的结果
                    String result = object.toString();
                    if (result.equals("0")) {
                        MyHandler.sendEmptyMessage(0);
                    } else {
                        JSONArray jsonArray = new JSONArray(result);
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The label joins court, department and employee names with " - ", so
                            // court A, department B and employee C give "A - B - C", stored under
                            // the CourtName key that court rows also use for their label.
                            map.put("CourtName", jsonArray.getJSONObject(i).getString("courtname") + " - " + jsonArray.getJSONObject(i).getString("departmentname") + " - " + jsonArray.getJSONObject(i).getString("employeename"));
                            map.put("employeeid", jsonArray.getJSONObject(i).getString("employeeid"));
                            map.put("employeename", jsonArray.getJSONObject(i).getString("employeename"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        // getData creates the message's Bundle on first use, so the searched text
                        // is stored on this message for the handler's check.
                        msg.getData().putString("name", name);
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A parse error here also ends in the failure toast, leaving the rows that the
                    // last edit cleared.
                    e.printStackTrace();
                    MyHandler.sendEmptyMessage(0);
                }

            }
        }.start();
    }
}
