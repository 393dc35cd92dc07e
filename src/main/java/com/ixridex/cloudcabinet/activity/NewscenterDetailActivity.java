/*
 * Shows one message's details. It takes the id passed from the message list, sends a PUT to the
 * message endpoint for the current user, and fills four text views from the JSON reply. The
 * network callback parses the reply into a Bundle and posts it to MyHandler, which formats the
 * timestamp and maps the type code to its label before setting the views. A failed request shows a
 * toast directly from onError.
 */
package com.ixridex.cloudcabinet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.okhttputils.OkHttpUtils;
import com.ixridex.cloudcabinet.okhttputils.callback.StringCallback;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//消息详情页面
public class NewscenterDetailActivity extends AppCompatActivity {

    private TextView mTv_Ajhnum;    //案件号txt
    private TextView mTv_Timenum;   //时间txt
    private TextView mTv_Typenum;   //消息类型txt
    private TextView mTv_Contentnum;    //消息内容txt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscenter_detail);
        initViews();
        initListener();
    }

    private void initViews() {
        String userMessageIdS = getIntent().getStringExtra("userMessageId");//获取从消息列表传过来的userMessageId，用来获取消息详情接口所需参数
        // The extra must be present, since split is called on it directly. For "a:b:42" the
        // segments are a, b and 42, and 42 is used; an id with no ':' is used whole.
        String[] segments = userMessageIdS.split(":");
        String userMessageId = segments[segments.length - 1]; //对userMessageId字符串进行分割获取数组，然后取最后一个元素值，就是目标userMessageId
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("消息详情");
        findViewById(R.id.rl_Back).setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTv_Ajhnum = (TextView) findViewById(R.id.tv_ajhnum);
        mTv_Timenum = (TextView) findViewById(R.id.tv_timenum);
        mTv_Typenum = (TextView) findViewById(R.id.tv_typenum);
        mTv_Contentnum = (TextView) findViewById(R.id.tv_contentnum);
        // The request is sent only after the text views are looked up, so by the time the handler
        // runs, the fields it writes to are already set.
        getnewsdetail(userMessageId); //调用获取消息详情数据的接口

    }

    private void initListener() {

    }

    /**
     * info is the trimmed message id. The URL is cmsurl/message/{id}/user/{userId}/1, sent as a
     * PUT with a fixed text body created with a null media type.
     */
    public void getnewsdetail(String info) {
        OkHttpUtils.put()
                .url(SharedPreferencesUtil.getCmsurl(NewscenterDetailActivity.this) + "/message/" + info + "/user/" + SharedPreferencesUtil.getUserId(NewscenterDetailActivity.this) + "/1")
                .requestBody(RequestBody.create(null, "may be something"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures of the request itself are shown here, not through MyHandler.
                        Toast.makeText(NewscenterDetailActivity.this, "网络信号弱!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The reply's top-level object must carry materialSerialNo,
                            // receiptTimeSec, content and type; if any is missing, the
                            // JSONException is only printed and no message reaches the handler.
                            JSONObject json = new JSONObject(response);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("materialSerialNo", json.getString("materialSerialNo"));
                            bundle.putString("receiptTimeSec", json.getString("receiptTimeSec"));
                            bundle.putString("content", json.getString("content"));
                            bundle.putString("type", json.getString("type"));
                            msg.setData(bundle);
                            msg.what = 1;
                            MyHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Created with the activity on the main thread, so the view updates in handleMessage run
     * there.
     */
    private Handler MyHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(NewscenterDetailActivity.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    mTv_Ajhnum.setText(bundle.getString("materialSerialNo"));
                    // receiptTimeSec is parsed as a whole number of seconds and 28800 is
                    // subtracted before multiplying by 1000 to get Date's milliseconds. For
                    // "1000028800" this gives 1000000000 s, then 1000000000000 ms, formatted in
                    // the device's default time zone. A non-numeric value throws
                    // NumberFormatException.
                    Long tsLong = new Long(bundle.getString("receiptTimeSec")) - 28800;
                    String ts = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(tsLong * 1000));
                    mTv_Timenum.setText(ts);
                    String type = bundle.getString("type");
                    //消息类型值 类型  ZX_01:本院起诉立案材料  ZX_02:本院申请执行材料  ZX_03:本院补充诉讼材料  ZX_04:本院补充执行材料 FG_01:邮寄送达文书 FG_02:来院领取文书 FG_03:委托中心扫描  FG_04:内部材料转接 FG_05:跨域材料转接 FG_06:二审退卷文书  FG_07:上诉送卷文书	CM_01:材料流转存件 CM_02:材料流转中转 CM_03:材料流转取件 CN_01:通知公告
                    switch (type) {
                        case "ZX_01":
                            mTv_Typenum.setText("本院起诉立案材料");
                            break;
                        case "ZX_02":
                            mTv_Typenum.setText("本院申请执行材料");
                            break;
                        case "ZX_03":
                            mTv_Typenum.setText("本院补充诉讼材料");
                            break;
                        case "ZX_04":
                            mTv_Typenum.setText("本院补充执行材料");
                            break;
                        case "FG_01":
                            mTv_Typenum.setText("邮寄送达文书");
                            break;
                        case "FG_02":
                            mTv_Typenum.setText("来院领取文书");
                            break;
                        case "FG_03":
                            mTv_Typenum.setText("委托中心扫描");
                            break;
                        case "FG_04":
                            mTv_Typenum.setText("内部材料转接");
                            break;
                        case "FG_05":
                            mTv_Typenum.setText("跨域材料转接");
                            break;
                        case "FG_06":
                            mTv_Typenum.setText("二审退卷文书");
                            break;
                        case "FG_07":
                            mTv_Typenum.setText("上诉送卷文书");
                            break;
                        case "CM_01":
                            mTv_Typenum.setText("材料流转存件");
                            break;
                        case "CM_02":
                            mTv_Typenum.setText("材料流转中转");
                            break;
                        case "CM_03":
                            mTv_Typenum.setText("材料流转取件");
                            break;
                        case "CN_01":
                            mTv_Typenum.setText("通知公告");
                            break;
                    }
                    mTv_Contentnum.setText(bundle.getString("content"));

            }
        }

    };

}
