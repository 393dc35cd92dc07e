/*
 * Displays the signed-in user's name, employee code, IC card number and phone number, as read from
 * SharedPreferencesUtil, with a back button that closes the screen.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

public class UserinfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initViews();
        initListener();
    }

    private void initViews() {
        TextView mTv_Title = findViewById(R.id.tv_title);
        mTv_Title.setText("个人信息");

        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTv_Username = findViewById(R.id.tv_username);
        TextView mTv_Usercode = findViewById(R.id.tv_usercode);
        TextView mTv_Iccode = findViewById(R.id.tv_iccode);
        TextView mTv_Telephone = findViewById(R.id.tv_telephone);

        // The replace call removes every occurrence of the text "null", so a value stored as
        // "null" shows as blank.
        mTv_Username.setText(SharedPreferencesUtil.getTruthName(this).replace("null",""));//用户名称
        mTv_Usercode.setText(SharedPreferencesUtil.getUserCode(this).replace("null",""));//员工编号
        mTv_Iccode.setText(SharedPreferencesUtil.getICCode(this).replace("null",""));//工作卡IC卡号
        mTv_Telephone.setText(SharedPreferencesUtil.gettel(this).replace("null",""));//员工联系电话

    }

    /**
     * Left empty because the only listener, for back, is attached in initViews.
     */
    private void initListener() {
    }
}
