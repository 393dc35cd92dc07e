/*
 * The home screen: a ViewPager of four or five fragments kept in step with a RadioGroup of tabs in
 * both directions. It also starts XGService and WebSocketService, connects a HuaweiApiClient for
 * push on Huawei devices, and shows a tip dialog for REQ_02 and REQ_03 messages received through
 * the TransferMessage broadcast. That receiver is registered only between onResume and onPause.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.fragment.MyCaseFragment;
import com.ixridex.cloudcabinet.view.fragment.ReportformFragment;
import com.ixridex.cloudcabinet.view.fragment.ShouyeFragment;
import com.ixridex.cloudcabinet.view.fragment.TongzhigonggaoFragment;
import com.ixridex.cloudcabinet.view.fragment.WodeFragment;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private RadioGroup mRg_Main;
    private RadioButton mRb_Shouye, mRb_Reportform, mRb_anjianjindu, mRb_Wode, mRb_liuzhuanjilu, mRb_myCase;
    private ViewPager mMyViewpage;
    private ArrayList<Fragment> mFragmentList;
    private MyAdapter mAdapter;
    private TransferMessageReceiver transferReceiver;
    private IntentFilter intentFilter;
    private HuaweiApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Returns a result when a push notification click started this activity. If another
        // activity is already below it in the task, it finishes at once and skips all setup.
        // Because finish() in onCreate goes straight to onDestroy, onResume and onPause never run
        // with the null receiver.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        initViews();
        initListener();
        initStartService();
        // The manufacturer check is exact and case-sensitive. On any other maker, mClient stays
        // null.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            initHuaWei();
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {

        }

        // The receiver and its filter are built here but registered in onResume.
        transferReceiver = new TransferMessageReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixridex.cloudcabinet.TransferMessage");

    }

    private void initHuaWei() {
        mClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPush.PUSH_API)

                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connects asynchronously. Success leads to onConnected and then a token request; failure
        // is only logged.
        mClient.connect();
    }


    /**
     * Reads the data, id and reqType extras and passes them to mianQianDialog, which decides
     * whether to show anything.
     */
    public class TransferMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixridex.cloudcabinet.TransferMessage".equals(intent.getAction())) {
                String message = intent.getStringExtra("data");
                String id = intent.getStringExtra("id");
                String reqType = intent.getStringExtra("reqType");
                Log.i("sassss", "接收了" + message);
                mianQianDialog(reqType, message, id);
            }
        }
    }

    private void getTokenAsyn() {

        // If the client is not connected, it logs the cause and requests nothing.
        if (!mClient.isConnected()) {
            Log.i("huawei", "获取token失败，原因：HuaweiApiClient未连接");

        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult tokenResult) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so messages only become dialogs while this
        // screen is in the foreground.
        CommonUtils.registerAppReceiver(this, transferReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(transferReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mClient is null unless initHuaWei ran, which happens only on Huawei devices.
        if (mClient != null) {
            mClient.disconnect();
        }
    }


    @Override
    public void onConnected() {
        Log.i("huwei", "HuaweiApiClient 连接成功");
        getTokenAsyn();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("huwei", "HuaweiApiClient 连接断开");
        // Reconnects right away; a successful reconnect runs onConnected again and requests
        // another token.
        mClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("huwei", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
    }

    private void initStartService() {
        Intent intentXG = new Intent(this, XGService.class);
        startService(intentXG);
        // Both services are started on every full onCreate. Starting a service that is already
        // running only delivers another start intent to it.
        startService(new Intent(this, WebSocketService.class));
    }

    private void initViews() {
        mMyViewpage = (ViewPager) findViewById(R.id.myviewpage);
        mRg_Main = (RadioGroup) findViewById(R.id.rg_main);
        mRb_Shouye = (RadioButton) findViewById(R.id.rb_shouye);
        mRb_liuzhuanjilu = (RadioButton) findViewById(R.id.rb_liuzhuanjilu);
        mRb_anjianjindu = (RadioButton) findViewById(R.id.rb_anjianjindu);
        mRb_Reportform = (RadioButton) findViewById(R.id.rb_reportform);
        mRb_Wode = (RadioButton) findViewById(R.id.rb_wode);
        mRb_myCase = (RadioButton) findViewById(R.id.rb_mycase);
        // This tab is always visible, so onPageSelected always checks it for page 1 and never
        // checks rb_mycase.
        mRb_liuzhuanjilu.setVisibility(View.VISIBLE);

        // Page order: 0 Shouye, 1 MyCase, 2 Tongzhigonggao, then Reportform only when the stored
        // flag is "1", then Wode last. This gives 5 pages with reports and 4 without.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new ShouyeFragment());
        mFragmentList.add(new MyCaseFragment());
        mFragmentList.add(new TongzhigonggaoFragment());
        if ("1".equals(SharedPreferencesUtil.getShowReport(this))) {
            mRb_Reportform.setVisibility(View.VISIBLE);
            mFragmentList.add(new ReportformFragment());
        }
        mFragmentList.add(new WodeFragment());
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mMyViewpage.setAdapter(mAdapter);
    }

    /**
     * Serves fragments straight from mFragmentList by position, so the page count and order follow
     * that list.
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

    private void initListener() {
        mRg_Main.setOnCheckedChangeListener(this);
        mMyViewpage.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps each tab to a page index. rb_reportform always maps to 3, which is correct because
        // that tab is visible only when the report page sits at index 3.
        switch (checkedId) {
            case R.id.rb_shouye:
                mMyViewpage.setCurrentItem(0);
                break;
            case R.id.rb_liuzhuanjilu:
            case R.id.rb_mycase:
                mMyViewpage.setCurrentItem(1);
                break;
            case R.id.rb_anjianjindu:
                mMyViewpage.setCurrentItem(2);
                break;
            case R.id.rb_reportform:
                mMyViewpage.setCurrentItem(3);
                break;
            case R.id.rb_wode:
                // Wode is always the last page: index 4 with the report page, 3 without it.
                mMyViewpage.setCurrentItem(mFragmentList.size() - 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * The reverse mapping. Checking a button calls onCheckedChanged, which selects the same page
     * again, so the two listeners do not loop.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                mRb_Shouye.setChecked(true);
                break;
            case 1:
                if (mRb_liuzhuanjilu.getVisibility() == View.VISIBLE) {
                    mRb_liuzhuanjilu.setChecked(true);
                } else {
                    mRb_myCase.setChecked(true);
                }

                break;
            case 2:
                mRb_anjianjindu.setChecked(true);
                break;
            case 3:
                // Page 3 is Reportform only when five pages exist; with four, page 3 is Wode.
                if (mFragmentList.size() == 5) {
                    mRb_Reportform.setChecked(true);
                } else {
                    mRb_Wode.setChecked(true);
                }

                break;
            case 4:
                mRb_Wode.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void mianQianDialog(String reqType, String msg, String id) {
        // Messages of any other reqType are ignored.
        if ("REQ_03".equals(reqType) || "REQ_02".equals(reqType)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip2, null);
            TextView message = view.findViewById(R.id.tv_message);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            final Dialog dialog = builder.create();
            // Shown before setContentView, so the custom layout replaces the window content the
            // AlertDialog sets up when it is shown.
            dialog.show();
            message.setText(msg);
            dialog.getWindow().setContentView(view);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the application's exitBy2Click instead of closing this screen.
        mApp.exitBy2Click(this);
    }
}
