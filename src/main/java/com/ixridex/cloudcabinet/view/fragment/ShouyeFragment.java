/*
 * A home screen that shows the signed-in user's name and court and department, sends taps on its
 * tiles to other activities, and shows counts and a cabinet message that are requested again on
 * every resume. The fragment is the ShouyeView handed to the ShouyePresenter it creates in
 * onCreateView. It calls GetFileNum, GetCabCntPerGroupByCourtId, GetQRCode, signFile and
 * PickupInfo, and the ShouyeView callbacks below update the screen or show toasts. The
 * face-to-face pickup tile opens a scanner for a result. onActivityResult then checks or decodes
 * the scanned text and, after a confirmation dialog, passes the raw text to signFile or
 * PickupInfo, depending on the returned chooseType.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseFragment;
import com.ixridex.cloudcabinet.interfaces.ShouyeView;
import com.ixridex.cloudcabinet.presenter.ShouyePresenter;
import com.ixridex.cloudcabinet.util.Base64Object;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.CunjianActivity;
import com.ixridex.cloudcabinet.view.activity.DangmiancunjianActivity;
import com.ixridex.cloudcabinet.view.activity.NewscenterActivity;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QujianActivity;
import com.ixridex.cloudcabinet.view.activity.YuqiweiquActivity;
import com.ixridex.cloudcabinet.view.activity.ZaiBanActivity;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页
 */

public class ShouyeFragment extends BaseFragment implements ShouyeView, View.OnClickListener {

    private RelativeLayout mRl_Dzp; // 立案存件  存件
    private RelativeLayout mRl_Dqj; // 待取件人
    /**
     * Inflated root, kept so the presenter callbacks can look up the count and marquee views long
     * after onCreateView returns.
     */
    private View view;
    private ImageView mIv_Code;  //存件二维码
    private ImageView mIv_Yqwq; //逾期违趣
    private ImageView mIv_Dmcj; //当面存件
    private ImageView mIv_Dmqj;   //当面取件
    private ImageView mIv_Xxzx;  //我的通知
    private ImageView mIv_Sfsb;  //身份识别

    /**
     * Pairs the scanner launch in onClick with the check in onActivityResult; results under any
     * other request code are ignored there.
     */
    private int REQUEST_CODE_QR = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shouye, container, false);
        // The presenter is built before any listener can fire, and initListener must follow
        // initViews because it uses the fields initViews assigns, which are null until then.
        basePresenter = new ShouyePresenter(getActivity(), this);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        // When getPHP_001 is false the zb row is hidden and never gets a listener, so its case in
        // onClick cannot be reached; when true only the listener is set and the visibility is left
        // as the layout has it.
        if (SharedPreferencesUtil.getPHP_001(getActivity())) {
            view.findViewById(R.id.rl_zb).setOnClickListener(this); // 暂办
        } else {
            view.findViewById(R.id.rl_zb).setVisibility(View.GONE);
        }
        TextView mTv_Name = (TextView) view.findViewById(R.id.tv_name);  //姓名
        TextView mTv_Department = (TextView) view.findViewById(R.id.tv_department); //法院名称
        mRl_Dzp = (RelativeLayout) view.findViewById(R.id.rl_dzp);  //存件
        mRl_Dqj = (RelativeLayout) view.findViewById(R.id.rl_dqj);  //取件
        mIv_Yqwq = (ImageView) view.findViewById(R.id.iv_yqwq);  //逾期违趣
        mIv_Dmcj = (ImageView) view.findViewById(R.id.iv_dmcj);  //当面存件
        mIv_Dmqj = (ImageView) view.findViewById(R.id.iv_dmqj);  //当面取件
        mIv_Xxzx = (ImageView) view.findViewById(R.id.iv_xxzx);  //新闻资讯
        mIv_Sfsb = (ImageView) view.findViewById(R.id.iv_sfsb);  //身份识别
        mIv_Code = (ImageView) view.findViewById(R.id.iv_code);

        // TextUtils.equals accepts a null id type, which falls to the hidden branch; only the
        // exact string 1 shows the deposit-code icon.
        if (TextUtils.equals(SharedPreferencesUtil.getIdtype(getActivity()),"1") ){
            mIv_Code.setVisibility(View.VISIBLE);
        }else {
            mIv_Code.setVisibility(View.GONE);
        }
        mTv_Name.setText(SharedPreferencesUtil.getTruthName(getActivity()));
        String department = SharedPreferencesUtil.getCourtName(getActivity()) + "--" + SharedPreferencesUtil.getDepartmentName(getActivity());
        mTv_Department.setText(department);

    }

    private void initListener() {
        mRl_Dzp.setOnClickListener(this);  //存件
        mRl_Dqj.setOnClickListener(this);  //取件
        mIv_Yqwq.setOnClickListener(this);  //逾期违约
        mIv_Dmcj.setOnClickListener(this);  //当面存件
        mIv_Dmqj.setOnClickListener(this);  //当面取件
        mIv_Xxzx.setOnClickListener(this);  //新闻资讯
        mIv_Sfsb.setOnClickListener(this);  //身份识别
        mIv_Code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view registered in initListener, plus rl_zb, is dispatched here by id; any other id
        // reaches default and does nothing.
        switch (v.getId()) {
            case R.id.rl_dzp://立案存件
                startActivity(new Intent(getActivity(), CunjianActivity.class)); //存件
                break;
            case R.id.rl_zb://暂办
                startActivity(new Intent(getActivity(), ZaiBanActivity.class));
                break;
            case R.id.rl_dqj://取件
                startActivity(new Intent(getActivity(), QujianActivity.class));
                break;
            case R.id.iv_yqwq://逾期违约
                startActivity(new Intent(getActivity(), YuqiweiquActivity.class));
                break;
            case R.id.iv_dmcj://当面存件
                startActivity(new Intent(getActivity(), DangmiancunjianActivity.class));
                break;
            case R.id.iv_dmqj://当面取件
                // Started for a result rather than with startActivity so the scan comes back to
                // onActivityResult under REQUEST_CODE_QR; the flag extra of 1 goes to the capture
                // screen with it.
                Intent intent = new Intent(getActivity(), CustomCaptureActivity.class);
                intent.putExtra("flag", 1);
                this.startActivityForResult(intent, REQUEST_CODE_QR);
                break;
            case R.id.iv_sfsb://身份识别
                String userCode = SharedPreferencesUtil.getUserqrcode(getActivity());
                // contains looks for the character 1 anywhere in the stored value, so both 1 and
                // 0100 enable the feature; an empty or null value shows the not-open toast instead
                // of calling the presenter.
                if (!TextUtils.isEmpty(userCode) && userCode.contains("1")) {
                    ((ShouyePresenter) basePresenter).GetQRCode();
                } else {
                    showToast("该功能暂未开放！");
                }
                break;
            case R.id.iv_xxzx://消息中心
                startActivity(new Intent(getActivity(), NewscenterActivity.class));
                break;
            case R.id.iv_code:
                // createCode runs on each tap, so every tap shows a newly generated code.
                Intent intent2 = new Intent(getActivity(), QrcodeActivity.class);
                intent2.putExtra("title", "存件二维码");
                intent2.putExtra("data", createCode());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking opened here is closed in onPause, so the two must stay paired; the counts
        // and cabinet message are also requested again on every resume, not only on creation.
        MobclickAgent.onPageStart(ShouyeFragment.class.getSimpleName());
        MobclickAgent.onResume(getContext());
        ((ShouyePresenter) basePresenter).GetFileNum();
        ((ShouyePresenter) basePresenter).GetCabCntPerGroupByCourtId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled scan, another request code or missing data
        // is ignored without any message.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QR && data != null) {
            final Bundle bundle = data.getExtras();
            assert bundle != null;
            // result_type 1 marks a decoded scan; any other value shows the scan-failed toast in
            // the else branch.
            if (bundle.getInt("result_type") == 1) {
                // 扫描二维码/条碼返回
                final String str_result_string = bundle.getString("result_string");
                String result_string = null;
                // Plain text without BASE64 must begin with four characters that
                // CommonUtils.isInteger accepts; the length test runs first, so a short result
                // such as 12 is rejected before substring(0, 4) could throw. Such plain text
                // leaves result_string null.
                if (!TextUtils.isEmpty(str_result_string) && !str_result_string.contains("BASE64")) {
                    if (str_result_string.length() < 4 || !CommonUtils.isInteger(str_result_string.substring(0, 4))) {
                        showAlertDialog(getActivity(), "温馨提示", "您扫描的不是材料二维码", null);
                        return;
                    }
                } else if (!TextUtils.isEmpty(str_result_string)) {
                    // Text containing BASE64 has the BASE64_ prefix removed and is decoded for
                    // display only; an empty scan skips both branches and leaves result_string
                    // null.
                    result_string = Base64Object.base64ToString(str_result_string.replace("BASE64_", ""));
                }
                // With no chooseType nothing further happens, even after a valid scan.
                String chooseType = bundle.getString("chooseType");
                if (!TextUtils.isEmpty(chooseType)) {
                    switch (chooseType) {
                        case "qianshou": //当面签收
                            // 显示解码后的编号，签收时仍提交原始扫描结果
                            if (TextUtils.isEmpty(result_string)) {
                                result_string = str_result_string;
                            }
                            // The dialog listener runs later, on confirm, and submits the final
                            // raw scan, so what is signed is exactly what was scanned, whatever
                            // text the dialog shows.
                            showAlertDialog(getActivity(), "温馨提示", "确认签收材料编号为《" + result_string + "》的材料?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ShouyePresenter) basePresenter).signFile(str_result_string);
                                }
                            });
                            break;
                        case "qujian": //当面取件
                            // Unlike qianshou, the pickup dialog shows the raw scan even when it
                            // was BASE64 encoded.
                            showAlertDialog(getActivity(), "温馨提示", "材料编号：" + str_result_string + " 确认已收件吗?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ShouyePresenter) basePresenter).PickupInfo(str_result_string);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

            } else {
                showToast("扫描失败，请重新扫描！");
            }
        }
    }

    /**
     * 获取存件码
     */
    public String createCode() {
        // Builds M, then the current time as yyyyMMddHHmmss in the default locale, then four
        // random digits: 19 characters in all.
        StringBuilder Rand = new StringBuilder();
        Rand.append("M");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Rand.append(df.format(new Date()));
        for (int i = 0; i < 4; i++) {
            // Math.random() is below 1, so multiplying by 10 and truncating gives a digit from 0
            // to 9; two codes made in the same second share their first 15 characters and differ
            // only if these four digits do.
            int rand = (int) (Math.random() * 10);
            Rand.append(String.valueOf(rand));
        }
        Log.i("debug", "Rand = " + Rand);
        Log.i("---生成的存件码---", Rand.toString());
        return Rand.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ShouyeFragment.class.getSimpleName());
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void showFileNum(String DepositCnt, String DealingCnt, String ReverseCnt) {
        // Views are looked up on each call rather than cached; this three-count form also fills
        // the zb count, whose row is shown only when getPHP_001 is true.
        TextView tv_dzpnum = (TextView) view.findViewById(R.id.tv_dzpnum);
        TextView tv_dqjnum = (TextView) view.findViewById(R.id.tv_dqjnum);
        TextView tv_zbnum = (TextView) view.findViewById(R.id.tv_zbnum);
        tv_dzpnum.setText(DepositCnt);
        tv_zbnum.setText(DealingCnt); // 暂办
        tv_dqjnum.setText(ReverseCnt);
    }

    @Override
    public void showFileNum(String DepositCnt, String ReverseCnt) {
        // The two-count form leaves tv_zbnum as it was.
        TextView tv_dzpnum = (TextView) view.findViewById(R.id.tv_dzpnum);
        TextView tv_dqjnum = (TextView) view.findViewById(R.id.tv_dqjnum);
        tv_dzpnum.setText(DepositCnt);
        tv_dqjnum.setText(ReverseCnt);
    }

    @Override
    public void signFileSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void signFileFailed(String error) {
        // The error text is dropped and a fixed connection-failure toast is shown, as in
        // pickupInfoFailed.
        showToast("服务器连接失败！");
    }

    @Override
    public void pickupInfoSuccess(String msg) {
        // Maps the server's status string to a toast: 1 is success, the negative codes name
        // specific refusals, and 0 and any unlisted value share the load-failure message.
        switch (msg) {
            case "-1":
                showToast("该件不存在!");
                break;
            case "-3":
                showToast("该文件已被取走!");
                break;
            case "-4":
                showToast("流水号下无文件!");
                break;
            case "-5":
                showToast("权限不足!");
                break;
            case "0":
                showToast("数据加载失败!");
                break;
            case "1":
                showToast("签收成功!");
                break;
            default:
                showToast("数据加载失败!");
                break;
        }
    }

    @Override
    public void pickupInfoFailed(String error) {
        showToast("服务器连接失败！");
    }

    @Override
    public void showEmptyCabinet(String msg) {
        TextView tv_empty = (TextView) view.findViewById(R.id.marqueetext);
        tv_empty.setText(msg);
    }

    @Override
    public void getQRCodeSuccess(String data) {
        // Opens the same QrcodeActivity as the deposit-code tile, but with the identity title and
        // the data string handed to this callback.
        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        intent.putExtra("title", "身份识别二维码");
        intent.putExtra("data", data);
        startActivity(intent);

    }

    @Override
    public void getQRCodeFailed(String error) {
        // Unlike the other failure callbacks, this one shows the error text itself.
        showToast(error);
    }
}
