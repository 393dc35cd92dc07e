/*
 * Lets the user switch two background services on and off: one switch starts or stops
 * WebSocketService, and the other starts or stops XGService. Turning the XGService switch off also
 * calls XGPushManager.delAccount with the stored user id. The back row only finishes the activity.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.tencent.android.tpush.XGPushManager;

public class GoneSettingActivity extends AppCompatActivity {


    private Switch mWeb;
    private Switch mXg;
    private RelativeLayout mRl_Back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonesetting);
        init();
        initListener();
    }

    /**
     * Only finds views and never sets the switches' checked state, so each switch starts in
     * whatever state the layout gives it.
     */
    private void init() {
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("服务设置");
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mWeb = (Switch) findViewById(R.id.sw_web);
        mXg = (Switch) findViewById(R.id.sw_xg);
    }

    private void initListener() {
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoneSettingActivity.this.finish();
            }
        });
        // Listeners are attached after the views exist and fire on every change of the checked
        // state, so each toggle issues exactly one startService or stopService call. Starting a
        // service that is already running only delivers another start request to it.
        mWeb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Log.d("kaiguan","mWeb状态开");
                    Intent intentWebSocket = new Intent(GoneSettingActivity.this,WebSocketService.class);
                    startService(intentWebSocket);
                }else{
                    Log.d("kaiguan","mWeb状态关");
                    Intent intentWebSocket = new Intent(GoneSettingActivity.this,WebSocketService.class);
                    stopService(intentWebSocket);
                }
            }
        });
        mXg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Log.d("kaiguan","mXg状态开");
                    Intent intentXG = new Intent(GoneSettingActivity.this,XGService.class);
                    startService(intentXG);
                } else {
                    Log.d("kaiguan","mXg状态关");
                    Intent intentXG = new Intent(GoneSettingActivity.this,XGService.class);
                    stopService(intentXG);
                    // Runs only when the switch is turned off, after stopService, and relies on
                    // the user id that was saved to preferences earlier.
                    XGPushManager.delAccount(GoneSettingActivity.this
                            ,SharedPreferencesUtil.getUserId(GoneSettingActivity.this));
                }
            }
        });
    }
}
