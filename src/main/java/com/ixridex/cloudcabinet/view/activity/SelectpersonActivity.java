/*
 * Shows a list of people and lets the user pick one to pass on to SelectRecipientsActivity. On
 * start it loads the department named by the DepartmentID extra. Typing in the search box switches
 * to a name search, and clearing the box switches back. Each request runs a SOAP call on its own
 * thread and posts the parsed rows to MyHandler. MyHandler fills the list shared with the adapter
 * on the thread that owns it. The isquery flag records which source the rows came from, so the
 * click handler knows which keys to read.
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
import com.ixridex.cloudcabinet.adapter.SelectpersonAdapter;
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

/**
 * 选择人员Activity
 */

public class SelectpersonActivity extends BaseActivity {

    private RelativeLayout mRl_Back;
    private EditText mEt_Select;
    private RecyclerView mRecyclerView;
    private SelectpersonAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Row list shared with the adapter and changed only by the text watcher and MyHandler, not by
     * the worker threads. Department rows use the keys "Name" and "EmployeeID". Search rows use
     * "Name", "employeeid" and "employeename".
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private String mDepartmentID;
    /**
     * True while the search box holds text. It is set before the matching request starts, so a
     * click reads the key pair of the source that the current rows came from.
     */
    private Boolean isquery = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectperson);
        initViews();
        initListener();
    }

    private void initViews() {
        // Kept so the department list can be reloaded whenever the search box is emptied.
        mDepartmentID = getIntent().getStringExtra("DepartmentID");
        TextView mTv_Title = findViewById(R.id.tv_title);
        mRl_Back = findViewById(R.id.rl_Back);
        mTv_Title.setText("选择人员");
        mEt_Select = findViewById(R.id.et_select);
        mRecyclerView = findViewById(R.id.recyclerview_selectperson);
        mAdapter = new SelectpersonAdapter(SelectpersonActivity.this, mData);
        mLinearLayoutManager = new LinearLayoutManager(SelectpersonActivity.this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(SelectpersonActivity.this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // Runs only after the adapter is bound to mData, so the reply has a list to fill.
        selectPerson(mDepartmentID);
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
                // The two branches differ only in the keys they read. The title, SerialNo, JudgeID
                // and Remark extras are copied unchanged from this activity's intent. The replace
                // call removes every occurrence of the text "null" from the id and the name.
                if (isquery) {
                    Intent mIntent = new Intent(SelectpersonActivity.this, SelectRecipientsActivity.class);
                    mIntent.putExtra("EmployeeID", mAdapter.getmList().get(position).get("employeeid").replace("null",""));
                    mIntent.putExtra("Name", mAdapter.getmList().get(position).get("employeename").replace("null",""));
                    mIntent.putExtra("title", getIntent().getStringExtra("title"));
                    mIntent.putExtra("SerialNo",getIntent().getStringExtra("SerialNo"));
                    mIntent.putExtra("JudgeID",getIntent().getStringExtra("JudgeID"));
                    mIntent.putExtra("Remark",getIntent().getStringExtra("Remark"));
                    startActivity(mIntent);
                }else {
                    Intent mIntent = new Intent(SelectpersonActivity.this, SelectRecipientsActivity.class);
                    mIntent.putExtra("EmployeeID", mAdapter.getmList().get(position).get("EmployeeID").replace("null",""));
                    mIntent.putExtra("Name", mAdapter.getmList().get(position).get("Name").replace("null",""));
                    mIntent.putExtra("title", getIntent().getStringExtra("title"));
                    mIntent.putExtra("SerialNo",getIntent().getStringExtra("SerialNo"));
                    mIntent.putExtra("JudgeID",getIntent().getStringExtra("JudgeID"));
                    mIntent.putExtra("Remark",getIntent().getStringExtra("Remark"));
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
                // Each edit starts a new request on its own thread. An empty box goes back to the
                // department list; any other text is sent to the name search. The old rows go
                // until its reply, as they may not be of the kind isquery now names.
                String str = mEt_Select.getText().toString();
                mData.clear();
                mAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(str)) {
                    isquery = false;
                    selectPerson(mDepartmentID);
                }else {
                    isquery = true;
                    fuzzyQuery(str);
                }
            }
        });
    }

    /**
     * Worker threads post their results here. A what of 0 reports a failure. A what of 1 carries
     * the new rows in obj and, for name searches, the query text under "name".
     */
    private  WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectpersonActivity.this,"数据加载失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A reply to an earlier text (a name search carries its name) is dropped.
                    if (!TextUtils.equals(msg.getData().getString("name", ""), mEt_Select.getText().toString())) {
                        break;
                    }
                    // Only a reply whose tag matches the box reaches this point. A department
                    // reply has no "name" entry, so it reads as "" and is kept only while the box
                    // is empty. For example, a search for "Li" that returns after the text has
                    // become "Lin" was dropped above.
                    mData.clear();
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
            }
            return false;
        }
    });



    /**
     * Loads the staff of one department. The base URL comes from SharedPreferencesUtil, and the
     * department service's WSDL path is appended to it. A new thread is started on every call and
     * nothing cancels an earlier one.
     */
    public void selectPerson(final String Departmentid) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(SelectpersonActivity.this);
                String WSDL_URI = webServicePath + "/GetEmployeeListbyDepartmentID.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";//namespace
                String methodName = "GetEmployee";
                // 创建SoapObject对象
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("Departmentid", Departmentid);
                // 创建实例
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // 设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // Sends a SOAP 1.2 envelope marked for a .NET service, with no SOAPAction.
                    httpTransportSE.call(null, envelope);
                    // 获取返回的数据
                    Object object = envelope.getResponse();
                    // A missing response goes through the IOException path below, so it shows the
                    // same failure toast.
                    if (object == null) throw new IOException("empty response");
                    // 获取返回的结果
                    String result = object.toString();
                    // The service replies with the text "0" to signal failure, which shows the
                    // toast instead of parsing.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        // Each JSON element becomes one row with "Name" and "EmployeeID". These
                        // are the keys the click handler reads when isquery is false.
                        JSONArray mJSONArray = new JSONArray(result);
                        List<Map<String, String>> data = new ArrayList<>();
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("Name", mJSONArray.getJSONObject(i).getString("Name"));
                            map.put("EmployeeID", mJSONArray.getJSONObject(i).getString("EmployeeID"));
                            data.add(map);
                        }
                        // No "name" is put in the data bundle. MyHandler therefore accepts this
                        // reply only while the search box is empty.
                        Message msg = new Message();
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
    /**
     * 模糊查询
     */
    public void fuzzyQuery(final String name) {
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(SelectpersonActivity.this);
                String WSDL_URI = webServicePath + "/employee/GetEmployeeByName.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";//namespace
                String methodName = "GetEmployeeList";
                // 创建SoapObject对象
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("name", name);
                // 创建实例
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // 设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    httpTransportSE.call(null, envelope);
                    // 获取返回的数据
                    Object object = envelope.getResponse();
                    if (object == null) throw new IOException("empty response");
                    // 获取返回的结果
                    String result = object.toString();
                    if (result.equals("0")) {
                        MyHandler.sendEmptyMessage(0);
                    } else {
                        JSONArray mJSONArray = new JSONArray(result);
                        List<Map<String, Object>> data = new ArrayList<>();
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            // This local shadows the parameter only inside the loop body. For
                            // example, court "X", department "Y" and employee "Z" give the display
                            // text "X - Y - Z".
                            String name = mJSONArray.getJSONObject(i).getString("courtname")
                                    + " - " + mJSONArray.getJSONObject(i).getString("departmentname")
                                    + " - " + mJSONArray.getJSONObject(i).getString("employeename");
                            map.put("Name", name);
                            // These lower-case keys are the ones the click handler reads when
                            // isquery is true.
                            map.put("employeeid", mJSONArray.getJSONObject(i).getString("employeeid"));
                            map.put("employeename", mJSONArray.getJSONObject(i).getString("employeename"));
                            data.add(map);
                        }
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1;
                        // This line is outside the loop, so name here is the method parameter,
                        // that is, the query text that MyHandler compares with the box.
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
                    // Unlike selectPerson, a parse failure here also shows the failure toast.
                    e.printStackTrace();
                    MyHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }
}
