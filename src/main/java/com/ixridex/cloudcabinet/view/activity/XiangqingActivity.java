/*
 * Shows the detail record of one circulated item, entirely from the extras of the launching
 * intent. The comma-separated Remark extra becomes a list shown by SelectrecipientsAdapter
 * together with TDHah. The header fields are copied straight into text views. A ViewPager holds
 * two fragments, both created with the SerialNo, and the inner MyAdapter serves them from
 * mFragmentList.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.SelectrecipientsAdapter;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiBFragment;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 流转记录
 */

public class XiangqingActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SelectrecipientsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<String> mData = new ArrayList<>();
    /**
     * Passed to SelectrecipientsAdapter together with the split Remark list.
     */
    private String mTdHah;
    /**
     * SerialNo from the intent, given to both pager fragments.
     */
    public String mSerialNo;

    private ViewPager mMyViewpage;
    private MyAdapter mfAdapter;
    private ArrayList<Fragment> mFragmentList;
    private RelativeLayout mRl_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangqing);
        initViews();
        initListener();
    }

    private void initViews() {
        Intent mintent = getIntent();
        // String.split drops trailing empty parts, so "a,b," gives ["a","b"] and "a,,b" gives
        // ["a","","b"]. An empty Remark still yields one empty item.
        String[] remark = mintent.getStringExtra("Remark").split(",");
        mTdHah = mintent.getStringExtra("TDHah");
        mData.clear();
        for (int i = 0; i < remark.length; i++) {
            mData.add(remark[i]);
        }
        TextView mTv_Title = findViewById(R.id.tv_title);
        mRl_Back = findViewById(R.id.rl_Back);
        TextView mTv_Fwlsh = findViewById(R.id.tv_fwlshcontent);
        TextView mTv_Lzkssj = findViewById(R.id.tv_lzkssj);
        TextView mTv_Cjsj = findViewById(R.id.tv_cjsjcontent);
        TextView mTv_Cjr = findViewById(R.id.tv_cjrcontent);
        TextView mTv_Cjdz = findViewById(R.id.tv_cjdzcontent);
        TextView mTv_Sjr = findViewById(R.id.tv_sjrcontent);
        TextView mTv_Sjsj = findViewById(R.id.tv_sjsjcontent);
        mTv_Title.setText("详情记录");
        mTv_Fwlsh.setText(mintent.getStringExtra("SerialNo"));//file序列号
        // The same InitiatorTime extra is shown twice: once with a label here, and once bare as
        // the creation time.
        mTv_Lzkssj.setText("流转开始时间:" + mintent.getStringExtra("InitiatorTime"));
        mTv_Cjsj.setText(mintent.getStringExtra("InitiatorTime"));
        mTv_Cjr.setText(mintent.getStringExtra("InitiatorName"));
        mTv_Cjdz.setText(mintent.getStringExtra("wsCabinetAddress"));
        mTv_Sjr.setText(mintent.getStringExtra("RecipientName"));
        mTv_Sjsj.setText(mintent.getStringExtra("RecipientTime"));
        mSerialNo = mintent.getStringExtra("SerialNo");

        mRecyclerView = findViewById(R.id.recyclerview_zlqd);
        // The adapter is built only after mData has been filled from Remark above.
        mAdapter = new SelectrecipientsAdapter(this, mData,mTdHah);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        mMyViewpage = (ViewPager) findViewById(R.id.myviewpage);
        mFragmentList = new ArrayList<>();
        // Page order follows list order, so index 0 is daizhipaiBFragment and index 1 is
        // daizhipaiAFragment.
        mFragmentList.add(daizhipaiBFragment.newInstance(mSerialNo));
        mFragmentList.add(daizhipaiAFragment.newInstance(mSerialNo));
        mfAdapter = new MyAdapter(getSupportFragmentManager());
        mMyViewpage.setAdapter(mfAdapter);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Pages come from mFragmentList, so the page count always equals the list size.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created once in initViews rather than building a new fragment
            // on each call.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
