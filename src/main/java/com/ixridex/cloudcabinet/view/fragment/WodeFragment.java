/*
 * Shows the signed-in user's profile page: the name and court/department read through
 * SharedPreferencesUtil, the app version, and rows that open user info, password change and, for
 * some names, a setting screen. All clicks go to this fragment's onClick, which chooses the target
 * by view id. The exit method logs out in a fixed order. It broadcasts a disconnect message built
 * from the user id and device details, signs off analytics, stops WebSocketService and XGService,
 * and removes the push account. Only after those steps does it call SharedPreferencesUtil.reset
 * and open LoginActivity in a new task.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.BackCommonMessage;
import com.ixridex.cloudcabinet.bean.ConnectionOptionMessage;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.Util;
import com.ixridex.cloudcabinet.view.activity.GoneSettingActivity;
import com.ixridex.cloudcabinet.view.activity.LoginActivity;
import com.ixridex.cloudcabinet.view.activity.ModifyPwdActivity;
import com.ixridex.cloudcabinet.view.activity.UserinfoActivity;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

/**
 * 我的页面
 */

public class WodeFragment extends Fragment implements View.OnClickListener  {

    private View view;
    private RelativeLayout mRl_Userinfo;
    private RelativeLayout mRl_Modifypwd;
    private Button mBtn_Exit;
    private TextView mTv_Version;
    private RelativeLayout mRl_Setting;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the
        // FragmentManager attaches it; initViews must run before initListener, since the listeners
        // are set on the fields initViews fills.
        view = inflater.inflate(R.layout.fragment_wode, container, false);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        mRl_Userinfo = (RelativeLayout) view.findViewById(R.id.rl_userinfo);
        mRl_Modifypwd = (RelativeLayout) view.findViewById(R.id.rl_modifypwd);
        mRl_Setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        mBtn_Exit = (Button) view.findViewById(R.id.btn_exit);
        mTv_Version = (TextView) view.findViewById(R.id.tv_version);
        // The version string comes from Util and follows a fixed Chinese label.
        mTv_Version.setText("智能云柜Android版本号:"+ Util.getVersionName(getActivity()));
        TextView mTv_Name = (TextView) view.findViewById(R.id.tv_wode_name);
        TextView mTv_Department = (TextView) view.findViewById(R.id.tv_wode_department);
        mTv_Name.setText(SharedPreferencesUtil.getTruthName(getActivity()));
        // Court and department are joined with "--", so court "A" and department "B" show as
        // "A--B".
        mTv_Department.setText(SharedPreferencesUtil.getCourtName(getActivity())+"--"+
                SharedPreferencesUtil.getDepartmentName(getActivity()));

        // The setting row is made visible only when the stored name contains the literal 测试;
        // nothing here hides it, so for other names it keeps the visibility the layout gives it.
        if (SharedPreferencesUtil.getTruthName(getActivity()).contains("测试")){
            mRl_Setting.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mRl_Userinfo.setOnClickListener(this);
        mRl_Modifypwd.setOnClickListener(this);
        mBtn_Exit.setOnClickListener(this);
        mRl_Setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            // Ids without a case here do nothing.
            switch (v.getId()) {
                case R.id.btn_exit:
                    exit();
                    break;
                case R.id.rl_userinfo:
                    startActivity(new Intent(getActivity(), UserinfoActivity.class));
                    break;
                case R.id.rl_modifypwd:
                    startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                    break;
                case R.id.rl_setting:
                    startActivity(new Intent(getActivity(), GoneSettingActivity.class));
                    break;
            }
    }

    /**
     * 退出
     */
    public void exit() {
        // The disconnect broadcast and the user id reads in exit all happen before
        // SharedPreferencesUtil.reset is called.
        initMessage();
        MobclickAgent.onProfileSignOff();
        Intent intentOne = new Intent(getActivity(), WebSocketService.class);
        getActivity().stopService(intentOne);
        Intent intentTwo = new Intent(getActivity(), XGService.class);
        getActivity().stopService(intentTwo);
        XGPushManager.delAccount(getActivity(),SharedPreferencesUtil.getUserId(getActivity()));
        SharedPreferencesUtil.reset(getActivity());
        // CLEAR_TASK together with NEW_TASK finishes the activities in the current task and makes
        // LoginActivity the root of a new one, so Back cannot return to this page.
        startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 账户在其他设备登陆消息（断开消息）
     */
    private void initMessage() {
        ConnectionOptionMessage.ContextBean context = new ConnectionOptionMessage.ContextBean();
        context.setClientUUID(Build.SERIAL);//设备编码
        context.setMode(android.os.Build.MODEL);//手机型号

        // Seconds since the epoch, zero-padded to ten digits: 12345678 ms becomes 12345 and is
        // sent as "0000012345".
        long date = System.currentTimeMillis() / 1000;
        String format = String.format("%010d", date);

        Gson gson = new Gson();
        ConnectionOptionMessage message = new ConnectionOptionMessage();
        message.setOptionTypeId(1000);
        message.setOption("账户在其他设备登陆");
        message.setConnectId("2e4");
        message.setServerId("server.id");
        message.setUserId(SharedPreferencesUtil.getUserId(getActivity()));//发送方UId
        message.setCreateTime(format);//时间
        message.setContext(context);

        // The inner message is serialized first and stored as a string in messageBody, so the
        // outer JSON carries it as escaped JSON text rather than a nested object.
        String messageBody = gson.toJson(message);//Body
        BackCommonMessage commonMessage = new BackCommonMessage();
        // A fresh random UUID is used on every call, so two logouts never share a message id.
        commonMessage.setMessageId(UUID.randomUUID().toString());//消息Id
        commonMessage.setMessageType("AppUserConnectionOption");//消息类型
        commonMessage.setMessageBody(messageBody);//消息体
        commonMessage.setDirection(2);//消息方向
        commonMessage.setFromUId(SharedPreferencesUtil.getUserId(getActivity()));//发送方UId
        commonMessage.setToUId("0");//接收方UId
        commonMessage.setStatus("0");//消息状态

        String json = gson.toJson(commonMessage);//总消息体
        Log.e("tuichu", "tuichu=" + json);

        Intent intent = new Intent();
        // Sent as a broadcast with action "break_message" and the full JSON in the "message"
        // extra; only receivers registered for that action get it.
        intent.setAction("break_message");
        intent.putExtra("message", json);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WodeFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WodeFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }

}
