/*
 * Shows a QR code built from the launching intent's "data" extra, titled by its "title" extra, and
 * answers messages the app broadcasts while it is shown. onCreate draws the code once. onResume
 * registers a receiver for the TransferMessage action, and onDestroy unregisters it. A received
 * broadcast opens a dialog whose two buttons pass the broadcast's id to QrcodePresenter's cancel
 * or confirm. The presenter is built with this activity as its QrcodeView, through which it can
 * read the stored employee id, show toasts and close the screen.
 */
package com.ixridex.cloudcabinet.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.presenter.QrcodePresenter;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.interfaces.QrcodeView;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

public class QrcodeActivity extends AppCompatActivity implements QrcodeView{
    private static final String TAG = "QrcodeActivity ==>";
    /**
     * Handles the dialog's cancel and confirm actions; it is built once in onCreate with this
     * activity as its view.
     */
    private QrcodePresenter mPresenter;
    /**
     * Matches only the TransferMessage action; it is built in onCreate, before onResume uses it
     * for the registration.
     */
    private IntentFilter intentFilter;
    private TransferMessageReceiver transferReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mPresenter = new QrcodePresenter(this);
        transferReceiver = new TransferMessageReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixridex.cloudcabinet.TransferMessage");
        TextView mTv_Title = findViewById(R.id.tv_title);
        mTv_Title.setText(getIntent().getStringExtra("title"));
        TextView mTv_Name = findViewById(R.id.tv_name);
        mTv_Name.setText(getIntent().getStringExtra("title"));
        RelativeLayout mRl_Back = findViewById(R.id.rl_Back);
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 生成二维码
         */
        ImageView mIv_Code = findViewById(R.id.iv_code);
        // The launcher icon stays the logo when the title matches none of the cases below; the
        // four listed titles swap in a drawable, three of them the same one.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        switch (getIntent().getStringExtra("title")) {
            case "存件二维码":
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qujianlogo);
                break;
            case "取件二维码":
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qujianlogo);
                break;
            case "当面签收二维码":
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qujianlogo);
                break;
            case "身份识别二维码":
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auther);
                break;
            default:
                break;
        }
        // Encodes the data extra as a 500 by 500 pixel code, with the chosen bitmap as its centre
        // logo.
        Bitmap bitmap = EncodingUtils.createQRCode(getIntent().getStringExtra("data"), 500, 500, logoBitmap);
        mIv_Code.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sender is the app's own push service. From API 33 RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        CommonUtils.registerAppReceiver(this, transferReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume, so broadcasts stop reaching this screen
        // once it is destroyed.
        unregisterReceiver(transferReceiver);
    }

    @Override
    public String getEmployeeId() {
        // Supplies the employee id kept in shared preferences.
        return SharedPreferencesUtil.getEmployeeID(this);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    public class TransferMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the TransferMessage action is handled; the data extra becomes the dialog text,
            // and the id extra is kept for whichever button is pressed.
            if("com.ixridex.cloudcabinet.TransferMessage".equals(intent.getAction())) {
//                收到消息
                String data = intent.getStringExtra("data");
                String id = intent.getStringExtra("id");
                Log.i(TAG, "接收了" + data);
                mianQianDialog(data,id);
            }
        }
    }

    /**
     * Each call builds and shows a new dialog, so several broadcasts show several dialogs. The
     * positive button, labelled for cancelling, calls cancel; the negative one calls confirm. Both
     * pass the same id.
     */
    public void mianQianDialog(String msg,final String id) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.cancel(id);
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.confirm(id);
                    }
                })
                .show();
    }

}
