/*
 * Shows one case's details. Header fields come from the launching Intent's extras, a two-page
 * ViewPager hosts the two fragments, and a progress list is fetched from a SOAP web service.
 * initViews binds the views, reads the extras, builds the fragment list and only then starts
 * getCaseInfoDetail. That method runs on a background thread and posts either the parsed rows or a
 * failure code to MyHandler. The handler appends the rows to mData, the list the RecyclerView
 * adapter was built on, and refreshes it, or shows a failure toast.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.AnjianjinduDetailsAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianjinduAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianjinduBFragment;
import com.ixridex.cloudcabinet.widget.WeakHandler;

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

public class AnjianjinduDetailsActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter at construction; it is only ever filled in place with
     * addAll, never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mBianhao, mTime, mFaguan, mBumen, mChiyouren;
    private AnjianjinduDetailsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    public String mCaseNo;
    public String mFileNo;
    /**
     * Raw Base64 SOAP result, assigned on the worker thread before decoding.
     */
    private String mResult;
    private ViewPager mMyViewpage;
    /**
     * Page order is fixed by insertion: index 0 is the B fragment, index 1 the A fragment that
     * receives the file number, owner and status.
     */
    private ArrayList<Fragment> mFragmentList;
    private MyAdapter mfAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anjianjindudetails);
        initViews();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.iv_back);
        mBianhao = findViewById(R.id.tv_bianhao);
        mTime = findViewById(R.id.tv_yijiaotime);
        mFaguan = findViewById(R.id.tv_faguan);
        mBumen = findViewById(R.id.tv_bumen);
        mChiyouren = findViewById(R.id.tv_chiyouren);
        mRecyclerView = findViewById(R.id.recyclerview_lzjldetail);

        // The adapter starts with the empty mData; rows appear only after the network result is
        // appended.
        mAdapter = new AnjianjinduDetailsAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mCaseNo = getIntent().getStringExtra("caseNo");//案件编号
        mFileNo = getIntent().getStringExtra("fileNo");//档案编号
        // The createTime extra is required, because getStringExtra returns null when it is absent.
        // Replacing "T" turns an ISO-style "yyyy-MM-ddTHH:mm:ss" timestamp into "yyyy-MM-dd
        // HH:mm:ss" for display.
        String createTime = getIntent().getStringExtra("createTime").replace("T", " ");
        String ownerName = getIntent().getStringExtra("ownerName");//持有人/姓名
        String handlerName = getIntent().getStringExtra("handlerName");//办案法官
        String departmentName = getIntent().getStringExtra("departmentName");//办案部门
        String status = getIntent().getStringExtra("state");//档案状态
        Log.d("chanshu", "chanshu==caseNo=" + mCaseNo + "--createTime=" + createTime + "--handlerName=" + handlerName + "--departmentName=" + departmentName + "--ownerName=" + ownerName);

        //获取ViewPager对象
        mMyViewpage = (ViewPager) findViewById(R.id.myviewpage);
        //创建要显示到ViewPager上的Fragment集合
        mFragmentList = new ArrayList<Fragment>();
        //注册Fragment
        mFragmentList.add(new anjianjinduBFragment());
        // Called after the B fragment is added, so A becomes page 1, and after mFileNo is read,
        // since its arguments copy that field.
        initAnJianJinDuAFragment(ownerName, status);
        //新建适配器
        mfAdapter = new MyAdapter(getSupportFragmentManager());
        //给ViewPager设置适配器
        mMyViewpage.setAdapter(mfAdapter);
        mBianhao.setText(mCaseNo);
        mTime.setText(createTime);
        mFaguan.setText(handlerName);
        mBumen.setText(departmentName);
        // The owner field is overwritten only when a name was passed, so the layout's own text
        // stays otherwise.
        if (!TextUtils.isEmpty(ownerName))
            mChiyouren.setText(ownerName);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Started last, after the adapter is attached, so rows posted to MyHandler always find an
        // adapter to refresh.
        getCaseInfoDetail(mCaseNo);
    }

    /**
     * 给第二个界面传值
     */
    private void initAnJianJinDuAFragment(String ownerName, String status) {
        // 封装到bundle中
        Bundle bundle = new Bundle();
        // mFileNo is already set from the Intent by initViews, which reads it before calling this
        // method.
        bundle.putString("fileNo", mFileNo);//档案编号
        bundle.putString("ownerName", ownerName);
        bundle.putString("status", status);
        anjianjinduAFragment anjianjinduAFragment = new anjianjinduAFragment();
        anjianjinduAFragment.setArguments(bundle);
        mFragmentList.add(anjianjinduAFragment);
    }


    /**
     * 获取案件进度详情列表
     */
    private void getCaseInfoDetail(String caseNo) {
        // The blocking SOAP call runs on a plain thread because Android forbids network I/O on the
        // main thread; it reports back only through MyHandler messages.
        new Thread() {
            @Override
            public void run() {
                // Builds the service address from the base URL saved through
                // SharedPreferencesUtil.setUrl plus the case-info WSDL path.
                String webServicePath = SharedPreferencesUtil.getUrl(AnjianjinduDetailsActivity.this);
                String WSDL_URI = webServicePath + "/caseInfo/CaseInfoService.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                String methodName = "getCaseProcessList";
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("caseNo", caseNo);
                // Uses a SOAP 1.2 envelope; dotNet = true switches ksoap2 to the parameter
                // encoding that ASP.NET .asmx services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    // With a null SOAP action, this blocks until the server replies or the
                    // transport throws IOException or XmlPullParserException, both of which are
                    // routed to what = 0 below.
                    httpTransportSE.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A null body becomes an IOException so it takes the same failure path as a
                    // transport error.
                    if (response == null) throw new IOException("empty response");
                    mResult = response.toString();
                    // The response is Base64 text. Decoded, it must be a JSON object whose "data"
                    // array items each carry string "content" and "createTime" fields; otherwise a
                    // JSONException leads to what = 0.
                    String base64ToString = Base64Object.base64ToString(mResult);
                    JSONObject jsonObject = new JSONObject(base64ToString);
                    JSONArray resultJsonArray = jsonObject.getJSONArray("data");
                    Log.d("zzz", "base64数据==" + base64ToString);
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    // Each array item becomes one row map in server order, so a "data" array of 3
                    // items yields 3 rows.
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("content", resultJsonArray.getJSONObject(i).getString("content"));
                        map.put("createTime", resultJsonArray.getJSONObject(i).getString("createTime"));
                        data.add(map);
                    }
                    Message msg = new Message();
                    msg.obj = data;
                    // what = 1 carries the row list in obj; what = 0 carries nothing and means the
                    // load failed.
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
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
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Only the codes 0 and 1 are handled; any other what value is ignored.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(AnjianjinduDetailsActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Every value was put as a String from getString, so reading the rows as
                    // Map<String, String> matches their content. Rows are appended, so a repeated
                    // fetch would add to the list rather than replace it.
                    mData.addAll((ArrayList<Map<String, String>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    /**
     * Serves pages straight from mFragmentList, so that list must be complete before setAdapter,
     * when the page count is first read.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
