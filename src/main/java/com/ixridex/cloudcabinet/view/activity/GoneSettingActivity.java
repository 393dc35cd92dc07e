/*
 * Settings screen whose two switches start or stop WebSocketService and XGService. Nothing here
 * reads whether the services are running, so each switch starts in the state its layout sets, and
 * only the user's toggles trigger the listeners.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.tencent.android.tpush.XGPushManager;

public class GoneSettingActivity extends BaseActivity {

    private RelativeLayout mRl_Back;
    private Switch mWeb;
    private Switch mXg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonesetting);
        init();
        initListener();
    }

    private void init(){
        ((TextView)findViewById(R.id.tv_title)).setText("服务设置");
        mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mWeb = (Switch) findViewById(R.id.sw_web);
        mXg = (Switch) findViewById(R.id.sw_xg);
    }

    private void initListener(){

        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWeb.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starting a service that is already running only delivers another start request
                // to it, and stopping one that is not running does nothing, so repeated toggles
                // are harmless to the calls made here.
                if(isChecked){
                    Log.d("kaiguan","mWeb状态开");
                    Intent intentOne = new Intent(GoneSettingActivity.this, WebSocketService.class);
                    startService(intentOne);
                }else{
                    Log.d("kaiguan","mWeb状态关");
                    Intent intentOne = new Intent(GoneSettingActivity.this, WebSocketService.class);
                    stopService(intentOne);
                }
            }
        });

        mXg.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Log.d("kaiguan","mXg状态开");
                    Intent intentXG = new Intent(GoneSettingActivity.this, XGService.class);
                    startService(intentXG);
                }else{
                    Log.d("kaiguan","mXg状态关");
                    Intent intentTwo = new Intent(GoneSettingActivity.this, XGService.class);
                    stopService(intentTwo);
                    // Turning push off also removes the push account registered under the stored
                    // user id; turning it back on only restarts XGService and does not add the
                    // account again here.
                    XGPushManager.delAccount(GoneSettingActivity.this, SharedPreferencesUtil.getUserId(GoneSettingActivity.this));
                }
            }
        });

    }

}
