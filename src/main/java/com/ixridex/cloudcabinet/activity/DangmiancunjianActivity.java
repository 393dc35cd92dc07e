/*
 * Collects a list of scanned file numbers and submits them, together with an address the user
 * types, to a SOAP web service. Tapping the add row opens the zxing capture screen. Each scanned
 * string comes back through onActivityResult and is added to mData unless it is already there, and
 * the shared adapter then redraws the list. The confirm row joins mData into one comma-separated
 * string and calls confirm. confirm runs the SOAP call on a background thread and reports the
 * outcome to MyHandler, whose toasts and finish run on the main thread.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.DmcjFileNoAdapter;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DangmiancunjianActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mRl_Back;
    private EditText mEt_Address;
    private RelativeLayout mRl_Fileadd;
    private RelativeLayout mRl_Confirm;
    private RecyclerView mRecyclerView;
    /**
     * mAdapter and this activity share the same mData list instance, so adding to mData and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private DmcjFileNoAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The same code is passed to startActivityForResult and checked again in onActivityResult, so
     * scan results are told apart from any other result.
     */
    private int REQUEST_CODE = 1;
    /**
     * Scanned file numbers in scan order, kept free of duplicates by onActivityResult.
     */
    private List<String> mData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dangmiancunjian);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("文件速递");
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mEt_Address = (EditText) findViewById(R.id.et_address);
        mRl_Fileadd = (RelativeLayout) findViewById(R.id.rl_fileadd);
        mRl_Confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_dangmiancunjian);
        mAdapter = new DmcjFileNoAdapter(this,mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this,LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mRl_Fileadd.setOnClickListener(this);
        mRl_Confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Back:
                this.finish();
                break;
            case R.id.rl_fileadd:
                Intent intent = new Intent(this,CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_confirm:
                String address = mEt_Address.getText().toString();
                String filenum = "";
                // Joins the numbers with commas and no trailing separator: [A1, B2, C3] becomes
                // "A1,B2,C3", and an empty list sends an empty string.
                for (int i = 0; i < mData.size(); i++) {
                    if (i==0){
                        filenum = mData.get(i);
                    }else{
                        filenum = filenum+","+mData.get(i);
                    }
                }
                // The court id and employee id come from stored preferences, and the address is
                // sent exactly as typed, even when it is empty.
                confirm(SharedPreferencesUtil.getCourtId(DangmiancunjianActivity.this),
                        filenum,SharedPreferencesUtil.getEmployeeID(DangmiancunjianActivity.this),address);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan arrives with null data or a result code other than RESULT_OK, and then
        // the list is left untouched.
        if(requestCode == REQUEST_CODE && data != null){
            if(resultCode == RESULT_OK){
                String result = data.getExtras().getString("result");
                boolean isNew = true;
                // Linear duplicate check: scanning B2 again while mData is [A1, B2] shows a toast
                // and skips the add.
                for (int i = 0; i < mData.size(); i++) {
                    if(TextUtils.equals(result,mData.get(i))){
                        Toast.makeText(this, result+"已存在", Toast.LENGTH_SHORT).show();
                        isNew = false;
                        break;
                    }
                }
                if(isNew){
                    mData.add(result);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The handler is created as a field during construction on the main thread, so its no-argument
     * constructor binds it to the main looper and handleMessage can touch views and finish the
     * activity. The thread in confirm only posts messages here. Code 0 shows a failure toast, code
     * 2 shows a success toast and then finishes, and code 3 shows the server's text from the
     * bundle.
     */
    private Handler MyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Toast.makeText(DangmiancunjianActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DangmiancunjianActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                    DangmiancunjianActivity.this.finish();
                    break;
                case 3:
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("result");
                    Toast.makeText(DangmiancunjianActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Builds a SOAP 1.2 DepositInfo request against the stored base URL plus
     * /DepositMobile.asmx?WSDL and sends it on a new thread, because Android forbids network calls
     * on the main thread. RecipientID is always sent empty.
     */
    public void confirm(final String courtid, final String fileno, final String initiatorid, final String address){
        new Thread(){
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(DangmiancunjianActivity.this);
                String WSDL_URI = webServicePath+"/DepositMobile.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "DepositInfo";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("CourtID", courtid);
                request.addProperty("FileNo", fileno);
                request.addProperty("InitiatorID",initiatorid);
                request.addProperty("RecipientID","");
                request.addProperty("Address",address);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // dotNet mode makes ksoap2 encode the body the way .NET ASMX services expect.
                envelope.dotNet = true;
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    transport.call(null,envelope);
                    Object object = envelope.getResponse();
                    // An empty reply carries no result, so it fails like a transport error.
                    if (object == null) {
                        throw new IOException("empty response");
                    }
                    String result = object.toString();
                    // A reply containing "!" is passed on verbatim and shown as a toast without
                    // closing the screen; any other non-null reply counts as success.
                    if (result.contains("!")){
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("result",result);
                        msg.what = 3;
                        msg.setData(bundle);
                        MyHandler.sendMessage(msg);
                    }else {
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
