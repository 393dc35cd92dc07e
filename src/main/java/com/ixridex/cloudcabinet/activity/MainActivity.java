/*
 * Hosts the main tabbed screen: a ViewPager of fragments kept in step with a RadioGroup of bottom
 * buttons. The pager has four or five pages, depending on whether the ShowReport value stored at
 * login equals "1". The button-to-page and page-to-button mappings must therefore handle a missing
 * report page. Checking a button moves the pager, and selecting a page checks the matching button,
 * so each listener calls into the other.
 */
package com.ixridex.cloudcabinet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.fragment.LiuzhuanjiluFragment;
import com.ixridex.cloudcabinet.fragment.ReportformFragment;
import com.ixridex.cloudcabinet.fragment.ShouyeFragment;
import com.ixridex.cloudcabinet.view.fragment.TongzhigonggaoFragment;
import com.ixridex.cloudcabinet.view.fragment.WodeFragment;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private ViewPager mMyViewpage;
    private RadioGroup mRg_Main;
    private RadioButton mRb_Shouye;
    private RadioButton mRb_liuzhuanjilu;
    private RadioButton mRb_anjianjindu;
    private RadioButton mRb_Reportform;
    private RadioButton mRb_Wode;
    private ArrayList<Fragment> mFragmentList;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 处理从消息通知栏点击进入的情况
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            // 已有界面在运行时关闭这个重复的实例；作为任务根时照常初始化
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        //初始化控件
        initViews();
        //初始化事件
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mMyViewpage = findViewById(R.id.myviewpage);
        mRg_Main = findViewById(R.id.rg_main);
        mRb_Shouye = findViewById(R.id.rb_shouye);
        mRb_liuzhuanjilu = findViewById(R.id.rb_liuzhuanjilu);
        mRb_anjianjindu = findViewById(R.id.rb_anjianjindu);
        mRb_Reportform = findViewById(R.id.rb_reportform);
        mRb_Wode = findViewById(R.id.rb_wode);

        //初始化数据适配器
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new ShouyeFragment());
        mFragmentList.add(new LiuzhuanjiluFragment());
        mFragmentList.add(new TongzhigonggaoFragment());
        // Page order is home, records, notices, optionally reports, then mine. With reports the
        // last page is index 4; without them it is index 3.
        if (SharedPreferencesUtil.getShowReport(MainActivity.this).equals("1")) {
            mRb_Reportform.setVisibility(View.VISIBLE);
            mFragmentList.add(new ReportformFragment());
        }
        mFragmentList.add(new WodeFragment());
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mMyViewpage.setAdapter(mAdapter);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mRg_Main.setOnCheckedChangeListener(this);
        mMyViewpage.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_shouye:
                mMyViewpage.setCurrentItem(0);
                break;
            case R.id.rb_liuzhuanjilu:
                mMyViewpage.setCurrentItem(1);
                break;
            case R.id.rb_anjianjindu:
                mMyViewpage.setCurrentItem(2);
                break;
            case R.id.rb_reportform:
                mMyViewpage.setCurrentItem(3);
                break;
            case R.id.rb_wode:
                // Uses the last index so that this button works whether or not the report page
                // exists.
                mMyViewpage.setCurrentItem(mFragmentList.size() - 1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mRb_Shouye.setChecked(true);
                break;
            case 1:
                mRb_liuzhuanjilu.setChecked(true);
                break;
            case 2:
                mRb_anjianjindu.setChecked(true);
                break;
            case 3:
                // Page 3 is the report page only when there are five pages; with four pages it is
                // the mine page.
                if (mFragmentList.size() == 5) {
                    mRb_Reportform.setChecked(true);
                } else {
                    mRb_Wode.setChecked(true);
                }
                break;
            case 4:
                mRb_Wode.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt fragments from mFragmentList by position; the list size sets the page
     * count.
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
