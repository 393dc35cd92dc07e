/*
 * Hosts a QR scanning fragment and returns its result to the caller. When started with flag 1, it
 * also shows a choice between signing and pickup, and the chosen option travels back with the
 * scanned text. Success and failure both finish with RESULT_OK, so callers must read the result
 * type in the extras, not the result code.
 */
package com.ixridex.cloudcabinet.view.activity.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫码界面。flag 为 1（首页当面签收/取件）时可选择“签收”或“取件”，结果里带 chooseType。
 * 返回 RESULT_OK，result_type 为成功/失败，result_string 为扫描内容。
 */
public class CustomCaptureActivity extends BaseActivity {

    private int mFlag;
    private RadioButton mRb_Qujian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);
        // A missing flag reads as 0; that hides the choice group and leaves chooseType out of the
        // result.
        mFlag = getIntent().getIntExtra("flag", 0);
        RelativeLayout mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        mRb_Qujian = (RadioButton) findViewById(R.id.rb_qujian);
        if (mFlag == 1) {
            findViewById(R.id.rg_choose).setVisibility(View.VISIBLE);
        }
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CaptureFragment captureFragment = new CaptureFragment();
        // analyzeCallback is an instance field assigned during construction, so it is already set
        // when onCreate passes it here.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * 二维码解析回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            if (mFlag == 1) {
                // Unless the pickup button is checked, the answer is signing; this includes the
                // case where neither button is checked.
                bundle.putString("chooseType", mRb_Qujian.isChecked() ? "qujian" : "qianshou");
            }
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            // An empty string rather than null, so callers reading result_string get text even on
            // failure.
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };
}
