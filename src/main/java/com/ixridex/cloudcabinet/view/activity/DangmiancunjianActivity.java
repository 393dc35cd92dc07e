/*
 * Collects scanned case-file records into a list and submits them as one deposit with a pickup
 * address. The add row opens CustomCaptureActivity. The scan result that comes back in
 * onActivityResult is checked and passed to getFileListByRqCode. That method's parsed rows reach
 * MyHandler as message 5, which appends them to mData and removes duplicates. Confirm joins the
 * listed fileNo values and calls confirm, which sends a SOAP DepositInfo request on a background
 * thread and reports back to MyHandler as code 0, 2 or 3.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.DmcjAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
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

public class DangmiancunjianActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRl_Back;
    private EditText mEt_Address;
    private RelativeLayout mRl_Fileadd;
    private RelativeLayout mRl_Confirm;
    /**
     * Request code for the scanner activity; onActivityResult ignores results that carry any other
     * code.
     */
    private int REQUEST_CODE = 1;
    private RecyclerView mRecyclerView;
    private DmcjAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows shown by DmcjAdapter, each a map with any of caseNo, fileNo, type and handlerName; the
     * code calls notifyDataSetChanged after each change to it.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private String mResult;
    /**
     * Comma-joined fileNo values from the latest confirm tap; null when mData is empty.
     */
    private String mSubstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dangmiancunjian);
        initViews();
        initListener();


    }


    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("文件速递");
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mEt_Address = (EditText) findViewById(R.id.et_address);
        mRl_Fileadd = (RelativeLayout) findViewById(R.id.rl_fileadd);
        mRl_Confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_dangmiancunjian);
        mAdapter = new DmcjAdapter(mData,this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mRl_Fileadd.setOnClickListener(this);
        mRl_Confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, confirm submits the listed files, and the add row starts a scan.
        switch (v.getId()) {
            case R.id.rl_Back:
                finish();
                break;
            case R.id.rl_confirm:
                String Address = mEt_Address.getText().toString();
                // An empty address stops the submit with a toast; the file list is not checked
                // here, so an empty list still submits.
                if (TextUtils.isEmpty(Address)){
                    showToast("请输入取件地址！");
                    break;
                } else {
                    // Joins the file numbers with commas and drops the trailing one, so "A1" and
                    // "B2" become "A1,B2". mSubstring is cleared first, so an empty mData sends no
                    // file rather than the previous confirm's files.
                    String str = "";
                    mSubstring = null;
                    for(int i=0; i<mData.size(); i++){
                        str += mData.get(i).get("fileNo")+",";
                         mSubstring = str.substring(0, str.length() - 1);
                    }
                    Log.d("当面存","数据=="+mSubstring);
                    // Court and employee ids come from SharedPreferencesUtil; confirm starts a
                    // thread and returns at once, and the outcome arrives later through MyHandler.
                    confirm(SharedPreferencesUtil.getCourtId(this),mSubstring,SharedPreferencesUtil.getEmployeeID(this),Address);
                }
                break;
            case R.id.rl_fileadd:
                Intent intent = new Intent(this, CustomCaptureActivity.class);
                intent.putExtra("flag",2);
                // The scanner's answer returns to onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for this screen's request, with a result Intent, is handled; a
        // cancelled scan does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                mResult = bundle.getString("result_string");
                if (!"".equals(mResult)) {
                    // A result is accepted if it contains "base64" in any letter case, or if its
                    // first four characters pass isInteger. For example "1234XYZ" is accepted,
                    // "AB12XY" is rejected with a dialog, and "abc" is rejected because it is
                    // shorter than four and has no "base64".
                    if (!mResult.toLowerCase().contains("base64")
                            && (mResult.length() < 4 || !isInteger(mResult.substring(0, 4)))) {
                        showDialog("请扫描正确的材料二维码");
                    } else {
                        Log.d("返回", "返回数据="+bundle.toString());
                        getFileListByRqCode(mResult);
                    }
                }
            }
        }
    }


    /**
     * The pattern allows an optional sign and then zero or more digits, so "-123", "+12" and even
     * "" or "+" match, while "12a4" does not.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public void showDialog(String mes) {
        // Both buttons have empty handlers, so either one just closes the dialog.
        new AlertDialog.Builder(this).setTitle("注意")
                .setMessage(mes)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * 根据文件二维码查询文件
     */
    private void getFileListByRqCode(String results) {
        // The endpoint is the stored base URL from SharedPreferencesUtil plus a fixed service
        // path.
        StringBuffer sbf = new StringBuffer();
        sbf.append(SharedPreferencesUtil.getUrl(this));
        sbf.append("/FileWeb/CaseFileMng.asmx/getFileListByRqCode");
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // onNext, onError and the toasts inside them run on the UI thread.
        HttpService.getInstances().getiHttpServiceXml()
                .getFileListByRqCode(sbf.toString(), results, "")
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // A plain "0" reply means the lookup found nothing usable and only shows a
                        // toast; anything else must be a JSON object with a "list" array, or the
                        // JSONException branch shows the same toast.
                        if (!TextUtils.equals(response, "0")) {
                            //解析json数据
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray resultJsonArray = jsonObject.getJSONArray("list");
                                List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
                                for (int i = 0; i <resultJsonArray.length() ; i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    // Each key is copied only when present, so rows can lack
                                    // fields. In caseNo every "T" becomes a space, so "A1T2" turns
                                    // into "A1 2".
                                    if (resultJsonArray.getJSONObject(i).has("caseNo")){
                                        map.put("caseNo", resultJsonArray.getJSONObject(i).getString("caseNo").replace("T"," "));
                                    }
                                    if (resultJsonArray.getJSONObject(i).has("fileNo")){
                                        map.put("fileNo", resultJsonArray.getJSONObject(i).getString("fileNo"));
                                    }
                                    if (resultJsonArray.getJSONObject(i).has("type")){
                                        map.put("type", resultJsonArray.getJSONObject(i).getString("type"));
                                    }
                                    if (resultJsonArray.getJSONObject(i).has("handlerName")){
                                        map.put("handlerName", resultJsonArray.getJSONObject(i).getString("handlerName"));
                                    }
                                    data.add(map);
                                }

                                // The rows are passed as message 5 rather than added directly, so
                                // all list changes happen in MyHandler. The values are all strings
                                // even though the map is typed Object, which is what lets case 5
                                // cast the list to String maps.
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 5;
                                MyHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("查询失败！ 0");
                            }

                        } else {
                            showToast("查询失败！ 0");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors from the Rx chain end here; only a toast is
                        // shown and mData is left unchanged.
                        showToast("查询失败！ ");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
    /**
     * Main-thread receiver for this screen's results: 0 and 4 show failure toasts, 2 reports
     * success and opens CunjianActivity while closing this screen, 3 shows the server's text, and
     * 5 merges scanned rows.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(DangmiancunjianActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DangmiancunjianActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent().setClass(DangmiancunjianActivity.this, CunjianActivity.class));
                    finish();
                    break;
                case 3:
                    Bundle bundle3 = msg.getData();
                    String result = bundle3.getString("result");
                    Toast.makeText(DangmiancunjianActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(DangmiancunjianActivity.this, "网络差", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // The rows are appended first. Rows whose caseNo or fileNo equals another
                    // row's are then removed, with a toast for each removal. A row without one
                    // of the two keys is compared by the other alone.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    Log.d("LG", "lg==" + mData);
                            // 去掉案号或文件号重复的条目
                            if (mData.size() >= 2) {
                                for (int i = 0; i < mData.size(); i++) {
                                    for (int j = 0; j < mData.size(); j++) {
                                        if (i != j) {
                                            // && binds tighter than ||, so a row matches when both
                                            // have the same non-null caseNo, or both have the same
                                            // non-null fileNo.
                                            if (mData.get(i).get("caseNo") != null && mData.get(i).get("caseNo").equals(mData.get(j).get("caseNo")) || mData.get(i).get("fileNo") != null && mData.get(i).get("fileNo").equals(mData.get(j).get("fileNo"))) {
                                                // The later index j is dropped whenever i comes
                                                // first. Scanning the same code twice gives rows A
                                                // and A'; with i=0 and j=1, A' is removed and the
                                                // row added first stays.
                                                mData.remove(j);
                                                mAdapter.notifyDataSetChanged();
                                                Toast.makeText(DangmiancunjianActivity.this,"重复了",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }
                    break;
            }
            // Returning false reports the message as not consumed by this callback.
            return false;
        }
    });

    /**
     * Runs the SOAP call on a new plain Thread, because a blocking network call may not run on the
     * main thread; results go back only through MyHandler messages.
     */
    public void confirm(final String courtid,final String fileno,final String initiatorid,final String address) {
        //通过WebService提交存件信息
        new Thread() {
            public void run() {

                String webServicePath = SharedPreferencesUtil.getUrl(DangmiancunjianActivity.this);
                String WSDL_URI = webServicePath + "/DepositMobile.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "DepositInfo";
                SoapObject request = new SoapObject(nameSpace, methodName);

                request.addProperty("CourtID", courtid);
                request.addProperty("FileNo", fileno);
                request.addProperty("InitiatorID",initiatorid);
                // RecipientID is always sent empty; only the initiator and address identify the
                // parties here.
                request.addProperty("RecipientID","");
                request.addProperty("Address",address);


                // Uses a SOAP 1.2 envelope; dotNet = true makes ksoap2 encode the parameters in
                // the style .NET asmx services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {

                    transport.call(null, envelope);
                    Object object = envelope.getResponse();
                    // A null response is turned into an IOException, so it is reported as code 0
                    // like a network failure.
                    if (object == null) throw new IOException("empty response");
                    String result = object.toString();
                    Log.d("提交数据","提交=="+result);
                    // Any reply containing "!" is treated as a message and shown as-is (code 3);
                    // every other reply counts as success (code 2). A reply of "Error!" would be
                    // toasted, while "OK" would open CunjianActivity.
                    if (result.contains("!")){
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("result",result);
                        msg.what = 3;
                        msg.setData(bundle);
                        MyHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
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
                }
            }
        }.start();

    }

}
