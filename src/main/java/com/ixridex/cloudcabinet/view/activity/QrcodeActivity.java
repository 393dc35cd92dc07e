/*
 * Draws a QR code from the "data" intent extra. The "title" extra sets the screen's labels and
 * picks the logo. While the activity is resumed, a TransferMessageReceiver listens for one
 * broadcast action and turns each matching broadcast into a dialog through mianQianDialog. The
 * dialog buttons pass the broadcast's id to QrcodePresenter's confirm or cancel. The presenter is
 * given this activity as its QrcodeView, which supplies the employee id, toasts and finishing.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.interfaces.QrcodeView;
import com.ixridex.cloudcabinet.presenter.QrcodePresenter;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 显示二维码 用于扫码领取取物
 */
public class QrcodeActivity extends BaseActivity implements QrcodeView {
    private static final String TAG = "QrcodeActivity ==>";
    /**
     * Created in onCreate with this activity as its view. The dialog buttons use it, so it exists
     * before any broadcast can arrive after onResume.
     */
    private QrcodePresenter mPresenter;
    private IntentFilter intentFilter;
    /**
     * Built once in onCreate and reused on every resume and pause. Registering and unregistering
     * must stay paired, because Android throws IllegalArgumentException when a receiver that is
     * not registered is unregistered.
     */
    private TransferMessageReceiver transferReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mPresenter = new QrcodePresenter(this);
        transferReceiver = new TransferMessageReceiver();
        intentFilter =new IntentFilter();
        // This action must match the one checked in TransferMessageReceiver.onReceive.
        // Broadcasts with any other action never reach the receiver.
        intentFilter.addAction("com.ixridex.cloudcabinet.TransferMessage");
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        // The same "title" extra fills both the toolbar title and the name label, and it also
        // selects the logo below.
        mTv_Title.setText(getIntent().getStringExtra("title"));
        TextView mTv_Name = (TextView) findViewById(R.id.tv_name);
        mTv_Name.setText(getIntent().getStringExtra("title"));
        RelativeLayout mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView mIv_Code = (ImageView) findViewById(R.id.iv_code);
        // The launcher icon is the default logo and is kept for any title outside the four cases.
        // For example, "存件二维码" switches to qujianlogo, while an unlisted title keeps ic_launcher.
        Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        switch (getIntent().getStringExtra("title")) {
            case "身份识别二维码":
                logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.auther);
                break;
            case "取件二维码":
                logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qujianlogo);
                break;
            case "存件二维码":
                logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qujianlogo);
                break;
            case "当面签收二维码":
                logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qujianlogo);
                break;
        }
        // The "data" extra is the QR payload. It is rendered at 400 by 400 with the chosen logo
        // bitmap.
        Bitmap bitmap = CodeUtils.createImage(getIntent().getStringExtra("data"), 400, 400, logoBitmap);
        mIv_Code.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause. Moving either call to another lifecycle
        // method without the other breaks that pairing.
        CommonUtils.registerAppReceiver(this, transferReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(transferReceiver);
    }

    @Override
    public String getEmployeeId() {
        return SharedPreferencesUtil.getEmployeeID(this);
    }

    @Override
    public void showToast(String str) {
        android.widget.Toast.makeText(this,str,android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Builds the dialog for a pushed request. reqType "REQ_02" or "REQ_03" gets the one-button
     * dialog_tip2 layout, whose OK confirms. Any other value, null included, gets dialog_tip with
     * both confirm and cancel. Each button passes id to the presenter and then dismisses the
     * dialog.
     */
    public void mianQianDialog(String reqType, String msg, String id){
        if ("REQ_03".equals(reqType) || "REQ_02".equals(reqType)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip2,null);
            TextView message = view.findViewById(R.id.tv_message);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            Dialog dialog = builder.create();
            // show() runs before the window's content view is set, because an AlertDialog installs
            // its own layout when first shown, and that layout would replace a view set earlier.
            dialog.show();
            message.setText(msg);
            dialog.getWindow().setContentView(view);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.confirm(id);
                    dialog.dismiss();
                }
            });
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip,null);
            TextView message = view.findViewById(R.id.tv_message);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            TextView quxiao = view.findViewById(R.id.tv_quxiao);
            Dialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(view);
            message.setText(msg);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.confirm(id);
                    dialog.dismiss();
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.cancel(id);
                    dialog.dismiss();
                }
            });
        }
    }

    public class TransferMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the transfer action reaches mianQianDialog. The "data" extra becomes the dialog
            // text, "id" is what the presenter confirms or cancels, and "reqType" picks the dialog
            // layout.
            if ("com.ixridex.cloudcabinet.TransferMessage".equals(intent.getAction())){
                // 收到通知推送了
                String message = intent.getStringExtra("data");
                String id = intent.getStringExtra("id");
                String reqType = intent.getStringExtra("reqType");
                Log.i(TAG, "接收了" + message);
                mianQianDialog(reqType,message,id);
            }
        }
    }
}
