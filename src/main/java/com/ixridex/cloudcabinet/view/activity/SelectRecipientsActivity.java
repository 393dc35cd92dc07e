/*
 * Lets the user pick who receives a stored file (by SerialNo) and then either assign it to that
 * person or return it to JudgeID through a SOAP web service. It also keeps a small per-user
 * history of recent recipients in SQLite and shows it in a spinner. onCreate reads the intent
 * extras, builds the views, fills the spinner from the history and wires the clicks. Tapping the
 * recipient text opens SelectcourtActivity; a new Name/EmployeeID arrives through onNewIntent, and
 * onResume then records it and reloads the spinner. Confirming an action runs savestate on a
 * worker thread, which reports back only through MyHandler messages.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.VPLiuzhuanAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.db.RecentRecipientsDBHelper;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiBFragment;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The spinner is driven by the anonymous listener set in initViews, not by this class's own
 * onItemSelected.
 */
public class SelectRecipientsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{
    private String title;
    private ImageView mIv_Tuihui,mIv_Zhipai;
    private TextView mTv_Filenum,mTv_Qujianrencontent;
    private RelativeLayout mRl_Back;
    private String SerialNo,JudgeID,EmployeeID,Name,TDHah;
    private String[] remark;
    private Spinner mSpinner;
    private ArrayAdapter<String> adapter;
    /**
     * Backs the spinner. Index 0 is always the "历史指派人" placeholder and the history names follow in
     * historyRows order, so any refill must clear the list and re-add the placeholder before
     * calling Query.
     */
    private List<String> list = new ArrayList<>();
    private List<Map<String, String>> mData = new ArrayList<>();
    /**
     * Replaced by every Query call and read by the spinner listener at index position - 1.
     */
    private ArrayList<Map<String, String>> historyRows;
    /**
     * Runs the worker-thread results on the thread that owns the handler. Codes 0/1 come from an
     * assignment and 3/4 from a return; IO or parse errors send 0 either way.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    Toast.makeText(SelectRecipientsActivity.this,"指派失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(SelectRecipientsActivity.this,"数据获取失败!",Toast.LENGTH_SHORT).show();
                    break;
                // The recipient is saved to the history before the screen closes, so a successful
                // assignment always appears among the recent recipients.
                case 1:
                    Insert();
                    Toast.makeText(SelectRecipientsActivity.this,"指派成功!",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3:
                    Toast.makeText(SelectRecipientsActivity.this,"退件成功!",Toast.LENGTH_SHORT).show();
                    // A successful return reports result code 0 to the caller before finishing.
                    setResult(0);
                    finish();
                    break;
                case 4:
                    Toast.makeText(SelectRecipientsActivity.this,"退件失败!",Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(SelectRecipientsActivity.this,"数据加载失败!",Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that processExtraData reads the new extras rather than the ones
        // this activity was started with.
        setIntent(intent);
        processExtraData();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectrecipients);
        processExtraData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This placeholder string is the same one the assign dialog compares against, so an empty
        // Name keeps assignment blocked.
        if (TextUtils.isEmpty(Name)){
            mTv_Qujianrencontent.setText("请选择取件人(退回不用选)");
        }else {
            mTv_Qujianrencontent.setText(Name);
            // Insert runs on every resume while Name is set. Repeat entries are prevented only by
            // its duplicate check while five or fewer rows exist.
            Insert();
            list.clear();
            // The list is rebuilt from scratch here: placeholder first, then Query appends names,
            // which keeps spinner positions one ahead of historyRows indexes.
            list.add("历史指派人");
            Query();
            adapter.notifyDataSetChanged();
        }
   }

    private void processExtraData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        SerialNo = intent.getStringExtra("SerialNo");
        // Some callers put JudgeID as an int, the deposit list and the pickers as a String.
        JudgeID = String.valueOf(intent.getExtras().get("JudgeID"));
        EmployeeID = intent.getStringExtra("EmployeeID");
        Name = intent.getStringExtra("Name");
        TDHah = intent.getStringExtra("TDHah");
        remark = intent.getStringExtra("Remark").split(",");
        mData.clear();
       }

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Both pages are created for the same SerialNo, with the B fragment as the first page.
        fragments.add(daizhipaiBFragment.newInstance(SerialNo));
        fragments.add(daizhipaiAFragment.newInstance(SerialNo));
        VPLiuzhuanAdapter vpAdapter = new VPLiuzhuanAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(vpAdapter);
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mTv_Filenum = (TextView)findViewById(R.id.tv_filenum);
        mTv_Qujianrencontent = (TextView)findViewById(R.id.tv_qujianrencontent);
        mIv_Zhipai = (ImageView)findViewById(R.id.iv_zhipai);
        mIv_Tuihui = (ImageView)findViewById(R.id.iv_tuihui);
        mSpinner = (Spinner)findViewById(R.id.spinner);
        mTv_Title.setText("选择指派人");
        mTv_Filenum.setText(title);
        // The placeholder must be added before Query so that Query's names start at position 1.
        list.add("历史指派人");
        Query();
        // The adapter holds the same list object, so later changes plus notifyDataSetChanged
        // update the spinner.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "历史指派人" placeholder, so spinner position p maps to historyRows
                // index p - 1.
                if (position == 0) {
                } else {
                    EmployeeID = historyRows.get(position - 1).get("recipientid");
                    Name = historyRows.get(position - 1).get("recipientname");
                    mTv_Qujianrencontent.setText(historyRows.get(position -1).get("recipientname"));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initListener() {
        mRl_Back.setOnClickListener(this);
        mTv_Qujianrencontent.setOnClickListener(this);
        mIv_Zhipai.setOnClickListener(this);
        mIv_Tuihui.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i("点击了listviewitem", Integer.toString(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_zhipai:
                // State "0" means assign and sends EmployeeID as the recipient.
                dialog("是否确认指派？","0");
                break;

            case R.id.iv_tuihui:
                // State "1" means return and sends JudgeID as the recipient; it shows the same
                // confirmation text.
                dialog("是否确认指派？","1");
                break;
            case R.id.rl_Back:
                finish();
                break;
            case R.id.tv_qujianrencontent:
                // The current title, SerialNo, JudgeID and the raw Remark string are passed on, so
                // the picker can hand the same extras back along with the chosen person.
                Intent intent = new Intent(this,SelectcourtActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("SerialNo",SerialNo);
                intent.putExtra("JudgeID",JudgeID);
                intent.putExtra("Remark",getIntent().getStringExtra("Remark"));
                startActivity(intent);
                break;
        }
    }
private void dialog(String message, final String state){
    // The positive slot is labelled 取消 and does nothing. The action sits on the negative slot,
    // labelled 确定.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (TextUtils.equals(state,"0")){
                // An assignment only proceeds once the label shows a chosen name rather than the
                // placeholder.
                if (!TextUtils.equals("请选择取件人(退回不用选)",mTv_Qujianrencontent.getText().toString())){
                    savestate(SerialNo, SharedPreferencesUtil.getEmployeeID(SelectRecipientsActivity.this),EmployeeID,state);
                }else {
                    Toast.makeText(SelectRecipientsActivity.this,"请选择取件人",Toast.LENGTH_LONG).show();
                }
            }else if (TextUtils.equals(state,"1")){
                savestate(SerialNo, SharedPreferencesUtil.getEmployeeID(SelectRecipientsActivity.this),JudgeID,state);
            }
        }
    }).show();
}

    //插入数据
    public void Insert(){
        String initiatorid = SharedPreferencesUtil.getEmployeeID(this);
        RecentRecipientsDBHelper dbHelper = new RecentRecipientsDBHelper(this,"stu_db",null,1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Counts every history row for the current user to decide between a plain insert and a
        // replacement.
        Cursor cursor_count = db.query("stu_table", new String[] { "initiatorid","recipientid","recipientname"},
                "initiatorid=?",
                new String[] { initiatorid},
                null,null,null);
        Log.i("表中该人员的历史指派人",Integer.toString(cursor_count.getCount()));
        int count = cursor_count.getCount();
        // The limit is five rows. With 4 rows, a new recipient is added and the count becomes 5.
        // With 5 rows, the else branch removes one row and adds one, so the count stays at 5.
        if(count <= 4) {
            Cursor cursor = db.query("stu_table", new String[]{"initiatorid", "recipientid", "recipientname"},
                    "initiatorid=? and recipientid=?",
                    new String[]{initiatorid, EmployeeID},
                    null, null, null);
            int count_one = cursor.getCount();
            // A recipient already stored for this user is not inserted again.
            if(count_one == 0) {
                ContentValues cv = new ContentValues();
                cv.put("initiatorid", initiatorid);
                cv.put("recipientid", EmployeeID);
                cv.put("recipientname", Name);
                db.insert("stu_table", null, cv);
                Log.i("数据库插入结果  ", "存件人ID：" + initiatorid+ " 指派人ID："+EmployeeID + " 指派人姓名：" + Name);
            }
        }else{
            // Only the first row is used from this copy. Without an ORDER BY, that is whichever
            // row the cursor returns first.
            ArrayList<Map<String, String>> list_new = new ArrayList<>();
            while (cursor_count.moveToNext()) {
                String initiatoridnew = cursor_count.getString(cursor_count.getColumnIndex("initiatorid"));
                String recipientid = cursor_count.getString(cursor_count.getColumnIndex("recipientid"));
                String recipientname = cursor_count.getString(cursor_count.getColumnIndex("recipientname"));
                Map<String, String> map_new = new HashMap<>();
                map_new.put("initiatorid", initiatoridnew);
                map_new.put("recipientid", recipientid);
                map_new.put("recipientname", recipientname);
                list_new.add(map_new);
            }
            // Every row for that recipientid under this user is deleted, then the current choice
            // is inserted, with no duplicate check in this branch.
            db.delete("stu_table", "initiatorid=? and recipientid=?", new String[]{SharedPreferencesUtil.getEmployeeID(this), list_new.get(0).get("recipientid")});
            ContentValues cv = new ContentValues();
            cv.put("initiatorid", initiatorid);
            cv.put("recipientid", EmployeeID);
            cv.put("recipientname", Name);
            db.insert("stu_table", null, cv);
        }
        db.close();
    }
    //查询数据
    public void Query(){
        String employeeId = SharedPreferencesUtil.getEmployeeID(this);
        RecentRecipientsDBHelper dbHelper = new RecentRecipientsDBHelper(this,"stu_db",null,1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("stu_table", new String[] { "initiatorid","recipientid","recipientname"},
                "initiatorid=?",
                new String[] { employeeId},
                null,null,null);
        // historyRows is a fresh list that only holds this user's rows; list is appended to, never
        // cleared here.
        historyRows = new ArrayList<>();
        while (cursor.moveToNext()) {
            String initiatorid = cursor.getString(cursor.getColumnIndex("initiatorid"));
            String recipientid = cursor.getString(cursor.getColumnIndex("recipientid"));
            String recipientname = cursor.getString(cursor.getColumnIndex("recipientname"));
            Map<String, String> map = new HashMap<>();
            map.put("initiatorid", initiatorid);
            map.put("recipientid", recipientid);
            map.put("recipientname", recipientname);
            historyRows.add(map);
        }
        db.close();
        for (int i = 0; i < historyRows.size(); i++) {
            list.add(historyRows.get(i).get("recipientname"));
            Log.i("数据库查询结果" + "  " + i, "存件人ID：" + historyRows.get(i).get("initiatorid") + " 指派人ID：" + historyRows.get(i).get("recipientid") + " 指派人姓名：" + historyRows.get(i).get("recipientname"));
        }
    }
    public void savestate(final String Serialno, final String InitiatorID, final String RecipientID, final String state) {
    // The SOAP call blocks, so it runs off the main thread. Its results reach the UI only through
    // MyHandler messages; a return (state "1") reports with messages 3 and 4.
    new Thread() {
        public void run() {
            String webServicePath = SharedPreferencesUtil.getUrl(SelectRecipientsActivity.this);
            // The service path is built from the base URL saved in preferences, so an empty stored
            // URL yields a relative path.
            String WSDL_URI = webServicePath+"/ChangeFileStateToReverse2.asmx?WSDL";//wsdl 的uri
            String nameSpace="http://tempuri.org/";
            String methodName="FileStateInReverse";
            SoapObject request = new SoapObject(nameSpace,methodName);
            request.addProperty("SerialNo",Serialno);
            request.addProperty("InitiatorID", InitiatorID);
            request.addProperty("RecipientID",RecipientID);
            //生成调用Webservice方法的SOAP请求消息实体
            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER12);
            //指定webservice的版本,dotNet标记为true
            //必须传入参数的SOAP消息
            envelope.bodyOut=request;
            // dotNet makes ksoap2 encode the request the way ASP.NET web services expect.
            envelope.dotNet=true;
            HttpTransportSE se=new HttpTransportSE(WSDL_URI);
            try {
                // A null SOAP action is passed; the endpoint is fixed by the transport URL.
                se.call(null,envelope);
                Object response = envelope.getResponse();
                // A null reply is turned into an IOException so that it follows the same failure
                // path as a network error and sends message 0.
                if (response == null) throw new IOException("empty response");
                String result = response.toString();
                // Only the replies "0" and "-1" count as failure. Any other reply is treated as
                // success and leads to message 1, or 3 for a return.
                if (TextUtils.equals(result,"0")||TextUtils.equals(result,"-1")){
                    Message msg = new Message();
                    // For example, a reply of "-1" on a return sends 4 (退件失败), while the same
                    // reply on an assignment sends 0.
                    msg.what = TextUtils.equals(state,"1") ? 4 : 0;
                    MyHandler.sendMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.what = TextUtils.equals(state,"1") ? 3 : 1;
                    MyHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                // Network and parse errors always send 0, even for a return, so a failed return
                // shows 数据获取失败 and not 退件失败.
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
