/*
 * Shows departments and their employees, fetched from a SOAP web service, as an expandable
 * checklist and returns the chosen employees' user names to the caller. onCreate reads the
 * caller's comma-separated selectedName, builds the views and starts GetEmpList on a background
 * thread. That thread parses the JSON reply into local lists and posts them to the main thread to
 * append to gData and iData, then sends message 1 so the handler refreshes the adapter. gData and
 * iData are read by index in the adapter, the select-all toggle, the handler's selection check and
 * the back button.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.ExpandablelistAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.ExChild;
import com.ixridex.cloudcabinet.bean.ExGroup;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ReleasePersonActivity extends BaseActivity {

    private TextView mTv_Back;
    private ExpandableListView mEl_ReleasePerson;
    /**
     * One ExGroup per department; the adapter is built on this same list, so it is filled in place
     * and never replaced.
     */
    private ArrayList<ExGroup> gData = new ArrayList<>();
    /**
     * Child lists parallel to gData: iData.get(i) holds the employees of gData.get(i).
     */
    private ArrayList<ArrayList<ExChild>> iData = new ArrayList<>();
    /**
     * Scratch list reused by the parse loop; a fresh list is made per group, so each entry of
     * iData is a distinct list.
     */
    private ArrayList<ExChild> lData;
    private ExpandablelistAdapter myAdapter;
    /**
     * Comma-separated user names from the caller that start out checked.
     */
    private String selectedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseperson);

        Intent intent = getIntent();
        // Read before initViews because initViews starts GetEmpList, whose thread splits this
        // string.
        selectedName = intent.getStringExtra("selectedName");
        initViews();
        // Must follow initViews, which assigns mEl_ReleasePerson.
        initListener();
    }
    private void initViews() {
        mTv_Back = (TextView) findViewById(R.id.tv_back);
        mTv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins every checked child's user name with commas across all groups. For checked
                // "zhang" and "li" the result is "zhang,li". With nothing checked the empty string
                // is still returned with RESULT_OK.
                String selectUsername = "";
                // Bounded by gData but indexes iData, relying on both lists having the same
                // length.
                for (int i = 0; i < gData.size(); i++) {
                    for (int j = 0; j < iData.get(i).size(); j++) {
                        if (iData.get(i).get(j).getSelect()) {
                            if (TextUtils.isEmpty(selectUsername)) {
                                selectUsername = iData.get(i).get(j).getUserName();
                            } else {
                                selectUsername += "," + iData.get(i).get(j).getUserName();
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectUsername", selectUsername);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_selectall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean selectall = true;  //是否全选
                // Clears the flag if any group's selectAll or any child is unchecked. For example,
                // one group fully checked and another with a single unchecked child gives false.
                for (int i = 0; i < gData.size(); i++) {
                    if (gData.get(i).getSelectAll() == false) {
                        selectall = false;
                    }
                    for (int j = 0; j < iData.get(i).size(); j++) {
                        if (iData.get(i).get(j).getSelect() == false) {
                            selectall = false;
                        }
                    }
                }
                // Acts as a toggle: a fully checked list is cleared, and anything less is fully
                // checked, groups and children alike.
                if (selectall) {
                    for (int i = 0; i < gData.size(); i++) {
                        gData.get(i).setSelectAll(false);
                        for (int j = 0; j < iData.get(i).size(); j++) {
                            iData.get(i).get(j).setSelect(false);
                        }
                    }
                } else {
                    for (int i = 0; i < gData.size(); i++) {
                        gData.get(i).setSelectAll(true);
                        for (int j = 0; j < iData.get(i).size(); j++) {
                            iData.get(i).get(j).setSelect(true);
                        }
                    }
                }
                // Redraws the rows from the changed flags.
                myAdapter.notifyDataSetChanged();
            }
        });
        mEl_ReleasePerson = (ExpandableListView) findViewById(R.id.el_releaseperson);
        // The adapter gets the same lists and MyHandler, so later appends plus a notify are enough
        // to show new data.
        myAdapter = new ExpandablelistAdapter(gData, iData, this, MyHandler);
        mEl_ReleasePerson.setAdapter(myAdapter);
        // Started here so the fetch begins only once the adapter exists.
        GetEmpList();

    }

    private void initListener() {
        mEl_ReleasePerson.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // This runs before the list toggles the group, so an expanded group is about to
                // collapse and gets the down icon, while a collapsed one gets the up icon.
                if (parent.isGroupExpanded(groupPosition)) {
                    v.findViewById(R.id.iv_group_open).setBackgroundResource(R.drawable.down);
                } else {
                    v.findViewById(R.id.iv_group_open).setBackgroundResource(R.drawable.up);
                }
                //返回false可以使已伸展的GroupView收缩
                return false;
            }
        });

        mEl_ReleasePerson.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the child click as handled, so the list takes no default
                // action for it.
                return true;
            }
        });
    }
    /**
     * Messages: 0 shows a load-failure toast, 1 refreshes the adapter, 2 updates the back button's
     * label from the current selection.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @SuppressLint("ShowToast")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ReleasePersonActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    myAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // True if any group has selectAll set or any child is checked. For example,
                    // one checked child in any group labels the button "完成", and none labels it
                    // "返回".
                    Boolean anySelected = false;
                    for (int i = 0; i < gData.size(); i++) {
                        if(gData.get(i).getSelectAll()){
                            anySelected = true;
                        }
                        for (int j = 0; j < iData.get(i).size(); j++) {
                            if(iData.get(i).get(j).getSelect()){
                                anySelected = true;
                            }
                        }
                    }
                    if (anySelected) {
                        mTv_Back.setText("完成");
                    } else {
                        mTv_Back.setText("返回");
                    }
                    break;
            }
            return false;
        }
    });

    public void GetEmpList() {

        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread, so all network work and parsing stay here.
                String webServicePath = SharedPreferencesUtil.getUrl(ReleasePersonActivity.this);

                // The service address comes from stored settings, with the fixed .asmx path
                // appended.
                String WSDL_URI = webServicePath + "/notice/NoticeManage.asmx?WSDL";//wsdl 的uri
                String nameSpace = "http://tempuri.org/";//wsdl的目标名称空间
                String methodName = "GetEmpList";//调用webservice接口方法名称--获取人员列表
                SoapObject request = new SoapObject(nameSpace, methodName);
                // The court and department ids stored in preferences scope which employees the
                // service returns.
                request.addProperty("courtId", SharedPreferencesUtil.getCourtId(ReleasePersonActivity.this));
                request.addProperty("departmentId", SharedPreferencesUtil.getDepartmentId(ReleasePersonActivity.this));
                // SOAP 1.2 envelope. dotNet makes ksoap2 serialize in the form .NET services
                // expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {

                    // Blocking network call; a null SOAP action is passed.
                    httpTransportSE.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A missing response goes down the same failure path as a network error, so
                    // the user sees the toast.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();

                    // The reply is a JSON string whose "data" array holds departments, each with
                    // departmentID, departmentName and a "list" of employees.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray groupJsonArray = jsonObject.getJSONArray("data");
                    // Parsed into local lists here; the adapter's lists change only on the main thread.
                    final ArrayList<ExGroup> groups = new ArrayList<>();
                    final ArrayList<ArrayList<ExChild>> items = new ArrayList<>();
                    for (int i = 0; i < groupJsonArray.length(); i++) {
                        // Each group is added just before its child list goes in at the same
                        // index. Every loop over the selection reads iData.get(i) for gData
                        // index i, so the two lists must stay in step.
                        groups.add(new ExGroup(groupJsonArray.getJSONObject(i).getString("departmentID"),
                                groupJsonArray.getJSONObject(i).getString("departmentName"),false));
                        // Each employee needs employeeID, userName and name; any missing key
                        // throws JSONException and the whole load fails.
                        JSONArray childJsonArray = groupJsonArray.getJSONObject(i).getJSONArray("list");
                        // Groups always start with selectAll false, even when all their children
                        // are pre-checked.
                        lData = new ArrayList<>();
                        for (int j = 0; j < childJsonArray.length(); j++) {
                            // A child starts selected when its userName is one of the
                            // comma-separated names in the selectedName string passed in by the caller.
                            if (Arrays.asList(selectedName.split(",")).contains(childJsonArray.getJSONObject(j).getString("userName"))) {
                                lData.add(new ExChild(childJsonArray.getJSONObject(j).getString("employeeID"),childJsonArray.getJSONObject(j).getString("userName"),
                                        childJsonArray.getJSONObject(j).getString("name"),true));
                            }else{
                                lData.add(new ExChild(childJsonArray.getJSONObject(j).getString("employeeID"),childJsonArray.getJSONObject(j).getString("userName"),
                                        childJsonArray.getJSONObject(j).getString("name"),false));
                            }
                        }
                        // Appended at the same index as the group added above, keeping the two
                        // lists in step.
                        items.add(lData);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists grow in the same runnable, so code on the main thread
                            // never sees one updated without the other.
                            gData.addAll(groups);
                            iData.addAll(items);
                        }
                    });
                    // Sent after the runnable that fills the lists has been posted.
                    Message msg = new Message();
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    // On any failure nothing has been added to gData or iData, because parsing
                    // fills only the local lists.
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
                    // A malformed or incomplete reply is reported to the user the same way as a
                    // network failure.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                }

            }
        }.start();
    }
}
