/*
 * Shows the detail record of one pickup transaction and lets a permitted user pick files from it
 * and confirm them. The header text comes from Intent extras, while the file list is filled later
 * by QujianXiangqingPresenter through the view callbacks clearData, setmData and notifydata.
 * Checkbox clicks on the list adapter update FileNo, and from it the comma-joined string that the
 * confirm button hands to the presenter. A two-page ViewPager holds two fragments, and a
 * successful confirm ends in a QR-code screen opened by startAnotherActivity.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.QujianSelectrecipientsAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.DetailBean;
import com.ixridex.cloudcabinet.interfaces.QujianXiangqingView;
import com.ixridex.cloudcabinet.presenter.QujianXiangqingPresenter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daiqujianAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daiqujianBFragment;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import java.util.ArrayList;
import java.util.List;

public class QujianXiangqingActivity extends BaseActivity implements QujianXiangqingView {

    private QujianXiangqingPresenter mPresenter;
    private RelativeLayout mRl_Back;
    private Button mBtn_Confirm;
    private List<DetailBean> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private QujianSelectrecipientsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Holds the adapter positions that are currently checked. It is filled and emptied only in the
     * checkbox callback.
     */
    private SparseBooleanArray mCheckStates;
    /**
     * File numbers of the checked items, in the order they were checked. The confirm button uses
     * it only to test whether anything is selected.
     */
    private List<String> FileNo = new ArrayList<>();
    /**
     * Comma-joined form of FileNo sent on confirm. It is reassigned only while FileNo has at least
     * one entry.
     */
    private String substring;
    public String mSerialNo;
    private ViewPager mMyViewpage;
    private ArrayList<Fragment> mFragmentList;

    private MyAdapter mfAdapter;
    private TextView mTv_Fwlsh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qujianxiangqing);
        mCheckStates = new SparseBooleanArray();

    }

    /**
     * Views, presenter, adapter and pager are built here rather than in onCreate, so each return
     * to the foreground builds them again and sends a fresh detail request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        initListener();
    }

    //初始化控件
    private void initViews() {
        mPresenter = new QujianXiangqingPresenter(this);
        Intent mintent = getIntent();
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mTv_Fwlsh = (TextView) findViewById(R.id.tv_fwlshcontent);
        TextView mTv_Lzkssj = (TextView) findViewById(R.id.tv_lzkssj);
        TextView mTv_Cjsj = (TextView) findViewById(R.id.tv_cjsjcontent);
        TextView mTv_Cjr = (TextView) findViewById(R.id.tv_cjrcontent);
        TextView mTv_Cjdz = (TextView) findViewById(R.id.tv_cjdzcontent);
        TextView mTv_Sjr = (TextView) findViewById(R.id.tv_sjrcontent);
        TextView mTv_Sjsj = (TextView) findViewById(R.id.tv_sjsjcontent);
        mBtn_Confirm = (Button) findViewById(R.id.btn_confirm);
        mTv_Title.setText("详情记录");
        mTv_Fwlsh.setText(mintent.getStringExtra("SerialNo"));
        mTv_Lzkssj.setText("流转开始时间:" + mintent.getStringExtra("InitiatorTime"));
        mTv_Cjsj.setText(mintent.getStringExtra("InitiatorTime"));
        mTv_Cjr.setText(mintent.getStringExtra("InitiatorName"));
        mTv_Cjdz.setText(mintent.getStringExtra("wsCabinetAddress"));
        mTv_Sjr.setText(mintent.getStringExtra("RecipientName"));
        mTv_Sjsj.setText(mintent.getStringExtra("RecipientTime"));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_zlqd);
        // The user id must have at least six characters, or substring throws
        // StringIndexOutOfBoundsException. The same six-character prefix is passed to the adapter
        // and tested just below.
        mAdapter = new QujianSelectrecipientsAdapter(this, mData, SharedPreferencesUtil.getUserId(this).substring(0, 6));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // The confirm button stays visible only when the user id starts with this fixed
        // six-character code; for anyone else it is removed from layout.
        if (!"440112".equals(SharedPreferencesUtil.getUserId(this).substring(0, 6))) {
            mBtn_Confirm.setVisibility(View.GONE);
        }
        mSerialNo = mintent.getStringExtra("SerialNo");
        mMyViewpage = (ViewPager) findViewById(R.id.myviewpage);
        Log.i("wwwww", "ID===" + mSerialNo);
        mFragmentList = new ArrayList<>();
        // Page 0 of the pager is the B fragment and page 1 the A fragment, because MyAdapter
        // serves mFragmentList by index.
        mFragmentList.add(new daiqujianBFragment());
        mFragmentList.add(new daiqujianAFragment());
        mfAdapter = new MyAdapter(getSupportFragmentManager());
        mMyViewpage.setAdapter(mfAdapter);
        // Results come back asynchronously through clearData, setmData and notifydata, which
        // change mData in place.
        mPresenter.getDetail(mintent.getStringExtra("SerialNo"));
    }

    //为控件设置监听
    private void initListener() {
        //返回事件
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择文件后点击确认
        mBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a prompt and no request is made.
                if (FileNo.size() == 0) {
                    Toast.makeText(QujianXiangqingActivity.this, "请选择文件", Toast.LENGTH_SHORT).show();
                } else {
                    // The joined file numbers go to the presenter, then FileNo is emptied so the
                    // next confirm needs a new selection.
                    mPresenter.clickConfirm(substring);
                    FileNo.clear();
                }
            }
        });

        mAdapter.buttonSetOnclick(new QujianSelectrecipientsAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position, boolean ischeck, String fileNo) {
                //通过getTag()方法获取Item的position
                int pos = (int) view.getTag();
                String fileID = "";
                if (ischeck) {
                    mCheckStates.put(pos, true);
                    FileNo.add(fileNo);
                    Log.d("文件a", "shuju增加=" + FileNo);
                } else {
                    mCheckStates.delete(pos);
                    // Every entry equal to the unchecked file number is removed from FileNo.
                    for (int i = 0; i < FileNo.size(); i++) {
                        String s = FileNo.get(i);
                        if (s.equals(fileNo)) {
                            FileNo.remove(i);
                            Log.d("文件a", "shuju移除=" + FileNo);
                        }
                    }
                }
                // Rebuilds the joined string from scratch, e.g. FileNo [A, B] gives fileID "A,B,"
                // and, after the last character is dropped, substring "A,B".
                for (int i = 0; i < FileNo.size(); i++) {
                    fileID += FileNo.get(i) + ",";
                    //用substring去掉加拼接最后的额逗号
                    substring = fileID.substring(0, fileID.length() - 1);
                    Log.d("文件a", "shuju长传=" + substring);
                }
            }
        });
    }

    /**
     * Reads the employee id from shared preferences so the presenter can fetch it through the view
     * interface.
     */
    @Override
    public String getEmployeeId() {
        return SharedPreferencesUtil.getEmployeeID(this);
    }

    @Override
    public void startAnotherActivity(String data) {
        // Opens the face-to-face signing QR screen, passing the presenter's data string as the
        // "data" extra.
        Intent intent = new Intent(this, QrcodeActivity.class);
        intent.putExtra("title", "当面签收二维码");
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setmData(List<DetailBean> list) {
        // Appends and does not replace, so the presenter calls clearData first if the list should
        // not grow.
        mData.addAll(list);
    }

    @Override
    public void clearData() {
        mData.clear();
    }

    @Override
    public void notifydata() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Serves the pager's pages straight from mFragmentList, so the page count equals that list's
     * size.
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
