/*
 * Shows a single message loaded by its id. initViews takes the "userMessageId" extra, keeps only
 * the part after its last colon, binds the text views, and then calls getnewsdetail, which
 * requests the CMS base plus "/message/<id>/user/<userId>/1". The response is copied into a Bundle
 * and sent as message 1 to MyHandler, whose callback fills in the serial number, formatted time,
 * type label and content. A failed request sends message 0, which shows a toast.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.bean.Cms_NewsCenter;
import com.ixridex.cloudcabinet.util.HttpService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewscenterDetailActivity extends BaseActivity {
    private TextView mTv_Ajhnum;
    private TextView mTv_Timenum;
    private TextView mTv_Typenum;
    private TextView mTv_Contentnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscenter_detail);

        initViews();
        initListener();

    }


    private void initViews() {
        Intent intent =getIntent();
        String userMessageId = intent.getStringExtra("userMessageId");
        // For example, "a:b:42" becomes "42", and "abc:" becomes "abc" because split drops
        // trailing empty parts; an id with no colon is kept whole.
        String[] split = userMessageId.split(":");
        userMessageId = split[split.length-1];



        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Title.setText("消息详情");
        //返回
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewscenterDetailActivity.this.finish();
            }
        });

        mTv_Ajhnum = (TextView) findViewById(R.id.tv_ajhnum);
        mTv_Timenum = (TextView) findViewById(R.id.tv_timenum);
        mTv_Typenum = (TextView) findViewById(R.id.tv_typenum);
        mTv_Contentnum = (TextView) findViewById(R.id.tv_contentnum);

        // Runs only after the text views are bound, because the handler writes to them when the
        // response arrives.
        getnewsdetail(userMessageId);
    }

    private void initListener() {

    }
    public void getnewsdetail(String info) {
        // Builds base + "/message/" + id + "/user/" + userId + "/1".
        StringBuffer sbf = new StringBuffer();
        sbf.append(SharedPreferencesUtil.getCmsurl(this));
        sbf.append("/message/");
        sbf.append(info);
        sbf.append("/user/");
        sbf.append(SharedPreferencesUtil.getUserId(this));
        sbf.append("/1");
        HttpService.getInstances().getiHttpService().cms_newsDetail(sbf.toString())
                .subscribeOn(Schedulers.io())
                .compose(this.<Cms_NewsCenter.NewsData>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Cms_NewsCenter.NewsData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Cms_NewsCenter.NewsData newsData) {
                        String text = newsData.toString();
                        Log.d("xiaoxi", "neidong==" + text);

                        // Each field travels as a string; receiptTimeSec goes through
                        // String.valueOf here and is parsed back to a number in the handler.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("materialSerialNo", newsData.getMaterialSerialNo());
                        bundle.putString("receiptTimeSec", String.valueOf(newsData.getReceiptTimeSec()));
                        bundle.putString("content", newsData.getContent());
                        bundle.putString("type", newsData.getType());
                        message.setData(bundle);
                        message.what = 1;
                        // Handing the data to MyHandler keeps every view update inside its
                        // callback.
                        MyHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Message 0 carries no data; the handler answers it with a toast only.
                        MyHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private WeakHandler MyHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    // Fields that arrive empty leave the layout's default text in place.
                    if (!TextUtils.isEmpty(data.getString("materialSerialNo")))
                        mTv_Ajhnum.setText(data.getString("materialSerialNo"));
                    // Treats the value as seconds and subtracts 28800 before converting it to
                    // milliseconds. For example, 1000000 becomes 971200, which is formatted from
                    // Date(971200000).
                    long times = new Long(data.getString("receiptTimeSec"))-28800;

                    // Four-digit year, then month and day, then 24-hour time, rendered in the
                    // device's default time zone.
                    SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String format = sdf.format(new Date(times * 1000));

                    if (!TextUtils.isEmpty(format))
                        mTv_Timenum.setText(format);
                    if (!TextUtils.isEmpty(data.getString("type"))){
                        // Maps each type code to its display label; a code not listed falls to
                        // default and leaves the label unchanged.
                        switch (data.getString("type")){
                            case "ZX_01" :
                                mTv_Typenum.setText("本院起诉立案材料");
                                break;
                            case "ZX_02" :
                                mTv_Typenum.setText("本院申请执行材料");
                                break;
                            case "ZX_03" :
                                mTv_Typenum.setText("本院补充诉讼材料");
                                break;
                            case "ZX_04" :
                                mTv_Typenum.setText("本院补充执行材料");
                                break;
                            case "FG_01" :
                                mTv_Typenum.setText("邮寄送达文书");
                                break;
                            case "FG_02" :
                                mTv_Typenum.setText("来院领取文书");
                                break;
                            case "FG_03" :
                                mTv_Typenum.setText("委托中心扫描");
                                break;
                            case "FG_04" :
                                mTv_Typenum.setText("内部材料转接");
                                break;
                            case "FG_05" :
                                mTv_Typenum.setText("跨域材料转接");
                                break;
                            case "FG_06" :
                                mTv_Typenum.setText("二审退卷文书");
                                break;
                            case "FG_07" :
                                mTv_Typenum.setText("上诉送卷文书");
                                break;
                            case "CM_01" :
                                mTv_Typenum.setText("材料流转存件");
                                break;
                            case "CM_02" :
                                mTv_Typenum.setText("材料流转中转");
                                break;
                            case "CM_03" :
                                mTv_Typenum.setText("材料流转取件");
                                break;
                            case "CM_04" :
                                mTv_Typenum.setText("材料签收");
                                break;
                            case "CM_05" :
                                mTv_Typenum.setText("指派逾期");
                                break;
                            case "CM_06" :
                                mTv_Typenum.setText("取件逾期");
                                break;
                            case "CM_10" :
                                mTv_Typenum.setText("督办信息");
                                break;
                            case "CN_01" :
                                mTv_Typenum.setText("通知公告");
                                break;
                            default:
                                break;
                        }
                    }
                    if (!TextUtils.isEmpty(data.getString("content")))
                        mTv_Contentnum.setText(data.getString("content"));
                    break;
                case 0:
                    // Shown for message 0, which onError sends.
                    Toast.makeText(NewscenterDetailActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
