/*
 * Shows two QR codes switched by a segment control. One is an identity code whose content comes
 * from the server; the other is a pickup code built from the "data" intent extra. onCreate binds
 * the views, wires the segment listener and calls initData, which shows a dialog and starts
 * getUserNum. getUserNum calls GetQRCode with the stored employee id on a worker thread. On
 * success, MyHandler stores the reply in mIdCardNo and draws it with initQrCode(0). Between
 * onResume and onPause, a TransferMessageReceiver turns each matching broadcast into a confirm or
 * cancel dialog backed by QrcodePresenter.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.ixridex.cloudcabinet.widget.SegmentControlView;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 显示二维码 用于扫码领取取物
 */
public class QuJianRecordQrcodeActivity extends BaseActivity implements QrcodeView {
    private static final String TAG = "QuJianRecordQrcodeActivity ==>";
    private QrcodePresenter mPresenter;
    private IntentFilter intentFilter;
    private TransferMessageReceiver transferReceiver;
    private TextView mTv_Name;
    private SegmentControlView segmentControlView;
    /**
     * Pickup payload. It is set once from the "data" intent extra in onCreate and drawn by
     * initQrCode(1).
     */
    private String mSerialNo;
    /**
     * Identity payload. It stays null until getUserNum's first successful reply. initQrCode(0) is
     * called only from the handler's success case, so it runs after this is set.
     */
    private String mIdCardNo;
    /**
     * Identity code image. The segment listener keeps exactly one of this and mIv_QuJianCode
     * visible.
     */
    ImageView mIv_Code;
    ImageView mIv_QuJianCode;
    /**
     * Every message, success or failure, first calls hideDialog to close the dialog that initData
     * opened. Code 1 carries the server's string, and code 0 shows the load-failure toast.
     */
    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideDialog();
            switch (msg.what) {
                case 0:
                    Toast.makeText(QuJianRecordQrcodeActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The Bundle key "SerialNo" holds the identity content, so it goes into
                    // mIdCardNo. mSerialNo keeps the pickup payload from the intent.
                    mIdCardNo = msg.getData().getString("SerialNo");

                    initQrCode(0);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qujian_record_qrcode);
        // Read before the listeners are wired, so selecting segment 1 can draw the pickup code at
        // once.
        mSerialNo = getIntent().getStringExtra("data");
        mPresenter = new QrcodePresenter(this);
        transferReceiver = new TransferMessageReceiver();
        intentFilter =new IntentFilter();
        // This action must match the one checked in TransferMessageReceiver.onReceive.
        intentFilter.addAction("com.ixridex.cloudcabinet.TransferMessage");
        mIv_Code = (ImageView) findViewById(R.id.iv_code);
        mTv_Name = (TextView) findViewById(R.id.tv_name);
        mIv_QuJianCode = (ImageView) findViewById(R.id.iv_qujian_code);
        // Final so that the segment listener can update the title when the selection changes.
        final TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("身份识别二维码");
        mTv_Name.setText("身份识别二维码");

        segmentControlView = (SegmentControlView) findViewById(R.id.seg_qr_code);
        RelativeLayout mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Index 0 fetches the identity content from the server again each time it is selected, and
        // the handler redraws it on success. Any other index shows the pickup image and draws from
        // mSerialNo, which is already held. Indices other than 1 reach initQrCode, which draws
        // nothing for them.
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                if (newSelectedIndex == 0) {
                    mTv_Title.setText("身份识别二维码");
                    mTv_Name.setText("身份识别二维码");
                    mIv_Code.setVisibility(View.VISIBLE);
                    mIv_QuJianCode.setVisibility(View.GONE);
                    getUserNum();
                } else {
                    mTv_Title.setText("取件二维码");
                    mTv_Name.setText("取件二维码");
                    mIv_Code.setVisibility(View.GONE);
                    mIv_QuJianCode.setVisibility(View.VISIBLE);
                    initQrCode(newSelectedIndex);
                }
            }
        });
        // Runs after every view and listener is bound, so the handler's initQrCode(0) has mIv_Code
        // to draw into.
        initData();
    }

    private void initData() {
        // The dialog is opened before the request starts, and the handler's hideDialog closes it
        // on either outcome.
        showDialog();
        getUserNum();
    }

    /**
     * qrcodeType matches the segment index. 0 draws mIdCardNo with the auther logo into mIv_Code.
     * 1 draws mSerialNo with qujianlogo into mIv_QuJianCode. Both are 500 by 500, and any other
     * value does nothing.
     */
    private void initQrCode(int qrcodeType) {
        switch (qrcodeType) {
            case 0:
                Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.auther);
                Bitmap bitmap = CodeUtils.createImage(mIdCardNo, 500, 500, logoBitmap);
                mIv_Code.setImageBitmap(bitmap);
                break;
            case 1:
                Bitmap pickupLogoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qujianlogo);
                Bitmap pickupBitmap = CodeUtils.createImage(mSerialNo, 500, 500, pickupLogoBitmap);
                mIv_QuJianCode.setImageBitmap(pickupBitmap);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, as in the single-code screen. Both calls must
        // move together.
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
        android.widget.Toast.makeText(this, str, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * reqType "REQ_02" or "REQ_03" shows dialog_tip2 with only a confirm button. Any other value,
     * null included, shows dialog_tip with confirm and cancel. Each button sends id to the
     * presenter and then dismisses the dialog.
     */
    public void mianQianDialog(String reqType, String msg, String id) {
        if ("REQ_03".equals(reqType) || "REQ_02".equals(reqType)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip2, null);
            TextView message = view.findViewById(R.id.tv_message);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            Dialog dialog = builder.create();
            // The custom view is set on the window after show(), because the AlertDialog installs
            // its own layout on first show and would overwrite one set before.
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
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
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
        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the transfer action is handled. "data" becomes the dialog text, "id" goes to
            // the presenter, and "reqType" selects the dialog layout.
            if ("com.ixridex.cloudcabinet.TransferMessage".equals(intent.getAction())) {
                // 收到通知推送了
                String message = intent.getStringExtra("data");
                String id = intent.getStringExtra("id");
                String reqType = intent.getStringExtra("reqType");
                Log.i(TAG, "接收了" + message);
                mianQianDialog(reqType, message, id);
            }
        }
    }

    /**
     * 获取身份识别二维码内容
     */
    public void getUserNum() {
        // Runs on a worker thread because se.call blocks on the network. The employee id is read
        // from SharedPreferencesUtil and sent as the "EmployeeID" property, and the address is the
        // stored base URL plus "/employee/QRCode.asmx?WSDL".
        new Thread() {
            @Override
            public void run() {
                String webServicePath = SharedPreferencesUtil.getUrl(QuJianRecordQrcodeActivity.this);
                String WSDL_URI = webServicePath + "/employee/QRCode.asmx?WSDL";
                String nameSpace = "http://tempuri.org/";
                //调用的方法名称
                String methodName = "GetQRCode";
                SoapObject request = new SoapObject(nameSpace, methodName);
                //设置需要调用WebService接口需要传递的参数EmployeeID
                request.addProperty("EmployeeID", SharedPreferencesUtil.getEmployeeID(QuJianRecordQrcodeActivity.this));
                // 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                // 设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                //创建HttpTransportSE对象，传递WebService服务器地址
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);

                // 调用WebService
                try {
                    se.call(null, envelope);
                    Object response = envelope.getResponse();
                    // A null response becomes an IOException, so it produces the same failure
                    // message and hideDialog call as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The service signals failure with the strings "-1" or "0". For example, a
                    // reply of "0" sends code 0 and returns before any Bundle is built, while any
                    // other string is taken as the identity QR content.
                    if (TextUtils.equals("-1", result) || TextUtils.equals("0", result)) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("SerialNo", result);
                    msg.setData(bundle);
                    msg.what = 1;
                    MyHandler.sendMessage(msg);

                } catch (IOException e) {
                    // Both exception branches send code 0, so the handler still closes the loading
                    // dialog before showing the toast.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }.start();
    }

}
