/*
 * Runs the home tab of the cabinet app. It shows the signed-in user's name and court, the two
 * pending-item counts and a scrolling status line, and its buttons open the other feature screens.
 * Data comes from SOAP web services at the base URL stored in SharedPreferencesUtil. Each service
 * call runs on its own new Thread, which never touches views itself. Results go to MyHandler as a
 * Message whose what code picks the UI update. onResume reloads the counts and the status line
 * every time the tab comes back into view, and a scanned code is sent either to the transfer call
 * or to the sign-off dialog.
 */
package com.ixridex.cloudcabinet.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.view.activity.CunjianActivity;
import com.ixridex.cloudcabinet.activity.DangmiancunjianActivity;
import com.ixridex.cloudcabinet.activity.NewscenterActivity;
import com.ixridex.cloudcabinet.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.activity.QujianActivity;
import com.ixridex.cloudcabinet.activity.YuqiweiquActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 首页
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, kept so initViews can look up child views after onCreateView
     * inflates it.
     */
    private View view;
    private TextView mTv_Name;
    private TextView mTv_Department;
    private RelativeLayout mRl_Dzp;
    private RelativeLayout mRl_Dqj;
    private TextView mTv_Dzpnum;
    private TextView mTv_Dqjnum;
    private ImageView mIv_Yqwq;
    private ImageView mIv_Dmcj;
    private ImageView mIv_Dmqj;
    private ImageView mIv_Xxzx;
    private ImageView mIv_Sfsb;
    private ImageView mIv_Code;
    private TextView mMarqueetext;
    private final static String TAG = "ShouyeFragment ==>";
    /**
     * Request code given to startActivityForResult when the scanner opens; onActivityResult acts
     * on any OK result without comparing against it.
     */
    private int REQUEST_CODE = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and may touch views. Worker threads pass their results in the
     * Bundle of each Message, keyed by what: 0 general failure, 1 sign-off result code, 2 the two
     * counts, 3 identity QR serial, 4 status-line text.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity has nowhere to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Sent by every service method on an IO or XML parse error, and by some for a
                // reply that reports failure.
                case 0:
                    Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                // Carries the raw string returned by PickupInfo in modifystate. Each known code
                // gets its own toast, so a reply of "-3" shows that the file was already taken.
                case 1:
                    String result = msg.getData().getString("result");
                    switch (result) {
                        case "1":
                            Toast.makeText(getActivity(), "签收成功!", Toast.LENGTH_SHORT).show();
                            break;
                        case "0":
                            Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                            break;
                        case "-1":
                            Toast.makeText(getActivity(), "该件不存在!", Toast.LENGTH_SHORT).show();
                            break;
                        case "-3":
                            Toast.makeText(getActivity(), "该文件已被取走!", Toast.LENGTH_SHORT).show();
                            break;
                        case "-4":
                            Toast.makeText(getActivity(), "流水号下无文件!", Toast.LENGTH_SHORT).show();
                            break;
                        case "-5":
                            Toast.makeText(getActivity(), "权限不足!", Toast.LENGTH_SHORT).show();
                            break;
                        // Any code not listed above, "-2" for example, falls back to the generic
                        // failure toast.
                        default:
                            Toast.makeText(getActivity(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 2:
                    // Both values were already turned into strings by getnum, so setText receives
                    // the numbers as text.
                    mTv_Dzpnum.setText(msg.getData().getString("DepositNum"));
                    mTv_Dqjnum.setText(msg.getData().getString("ResverseNum"));
                    break;
                case 3:
                    // Opens the QR screen with the serial returned by getUserNum as the content to
                    // encode.
                    Intent intent = new Intent(getActivity(), QrcodeActivity.class);
                    intent.putExtra("title", "身份识别二维码");
                    intent.putExtra("data", msg.getData().getString("SerialNo"));
                    startActivity(intent);
                    break;
                case 4:
                    String Content = msg.getData().getString("Content");
                    mMarqueetext.setText(Content);
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager add the view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_shouye, container, false);

        initViews();
        // Must run after initViews, because it registers listeners on the fields that initViews
        // fills.
        initListener();

        return view;
    }

    private void initViews() {
        mTv_Name = (TextView) view.findViewById(R.id.tv_name);
        mTv_Department = (TextView) view.findViewById(R.id.tv_department);
        mRl_Dzp = (RelativeLayout) view.findViewById(R.id.rl_dzp);
        mRl_Dqj = (RelativeLayout) view.findViewById(R.id.rl_dqj);
        mTv_Dzpnum = (TextView) view.findViewById(R.id.tv_dzpnum);
        mTv_Dqjnum = (TextView) view.findViewById(R.id.tv_dqjnum);
        mIv_Yqwq = (ImageView) view.findViewById(R.id.iv_yqwq);
        mIv_Dmcj = (ImageView) view.findViewById(R.id.iv_dmcj);
        mIv_Dmqj = (ImageView) view.findViewById(R.id.iv_dmqj);
        mIv_Xxzx = (ImageView) view.findViewById(R.id.iv_xxzx);
        mIv_Sfsb = (ImageView) view.findViewById(R.id.iv_sfsb);
        mIv_Code = (ImageView) view.findViewById(R.id.iv_code);
        mMarqueetext = (TextView) view.findViewById(R.id.marqueetext);
        // The deposit-code button appears only when the stored id type is exactly "1"; any other
        // value, null included, removes it from the layout.
        if (TextUtils.equals(SharedPreferencesUtil.getIdtype(getActivity()), "1")) {
            mIv_Code.setVisibility(View.VISIBLE);
        } else {
            mIv_Code.setVisibility(View.GONE);
        }
        mTv_Name.setText(SharedPreferencesUtil.getTruthName(getActivity()));
        // Court and department names are joined with "--" into a single line.
        mTv_Department.setText(SharedPreferencesUtil.getCourtName(getActivity()) + "--" + SharedPreferencesUtil.getDepartmentName(getActivity()));
    }

    private void initListener() {
        mRl_Dzp.setOnClickListener(this);
        mRl_Dqj.setOnClickListener(this);
        mIv_Yqwq.setOnClickListener(this);
        mIv_Dmcj.setOnClickListener(this);
        mIv_Dmqj.setOnClickListener(this);
        mIv_Xxzx.setOnClickListener(this);
        mIv_Sfsb.setOnClickListener(this);
        mIv_Code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_code://存件二维码
                Intent intent = new Intent(getActivity(), QrcodeActivity.class);
                intent.putExtra("title", "存件二维码");
                // A new code is built on each tap, so each opening of the QR screen shows a
                // different value.
                intent.putExtra("data", createCode());
                startActivity(intent);
                break;

            case R.id.rl_dzp://待装配
                startActivity(new Intent(getActivity(), CunjianActivity.class));

                break;

            case R.id.rl_dqj://待取件
                startActivity(new Intent(getActivity(), QujianActivity.class));

                break;

            case R.id.iv_yqwq://逾期未取
                startActivity(new Intent(getActivity(), YuqiweiquActivity.class));

                break;

            case R.id.iv_dmcj://当面存件
                startActivity(new Intent(getActivity(), DangmiancunjianActivity.class));

                break;

            case R.id.iv_dmqj://当面签收
                Intent scanIntent = new Intent(getActivity(), CaptureActivity.class);
                // Opens the scanner for a result; the scanned text comes back through
                // onActivityResult.
                startActivityForResult(scanIntent, REQUEST_CODE);
                break;

            case R.id.iv_xxzx://消息中心
                startActivity(new Intent(getActivity(), NewscenterActivity.class));

                break;

            case R.id.iv_sfsb://身份识别二维码
                // Matches any stored flag string that contains the character "1" anywhere, not
                // only one equal to "1".
                if (SharedPreferencesUtil.getUserqrcode(getActivity()).contains("1")) {
                    getUserNum();
                } else {
                    Toast.makeText(getActivity(), "该功能暂未开放！", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the counts and status line refresh after
        // returning from a feature screen.
        getnum(SharedPreferencesUtil.getEmployeeID(getActivity()));
        GetCabCntPerGroupByCourtId();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scan returns without doing anything.
        if (resultCode == Activity.RESULT_OK) { // 当返回结果是OK的时候
            Bundle bundle = data.getExtras();
            Log.i("--当面取件扫描返回信息--", bundle.getString("result"));
            // A code starting with "F" goes to TransferReq at once. Any other code goes to
            // modifystateWin and is treated as a serial number, which the user must confirm before
            // sign-off.
            if ("F".equals(bundle.getString("result").substring(0, 1))) {
                TransferReq(bundle.getString("result"));
            } else {
                modifystateWin(bundle.getString("result"));
            }
        }

    }

    /**
     * Builds a deposit code: "M", then the current local time as yyyyMMddHHmmss, then four random
     * digits. That always gives 19 characters, for example "M" + 14 time digits + "0472".
     */
    public String createCode() {
        // 产生4个0-9随机数
        String Rand = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            // Each of the four passes appends one digit from 0 to 9, so leading zeros are kept, as
            // in "0039".
            Rand += random.nextInt(10) + "";
        }
        Log.i("debug", "Rand = " + Rand);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowtime = df.format(new Date());
        String ss = "M" + nowtime + Rand;
        Log.i("---生成的存件码---", ss);
        return ss;
    }

    //签收
    public void modifystateWin(final String serialno) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确认已收件？")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modifystate(serialno, SharedPreferencesUtil.getEmployeeID(getActivity()));
                    }
                }).show();
    }


    //获取待装配的待取件的数量根据EmployeeID
    public void getnum(final String employee) {
        new Thread() {
            @Override
            public void run() {
                // getActivity is read on the worker thread; the stored base URL is combined with
                // the service path to form the WSDL address.
                String url = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = url + "/GetEmployeeFileInfo.asmx?WSDL";// wsdl 的uri
                String namespace = "http://tempuri.org/";// namespace
                String methodName = "GetFileInfo";// 要调用的方法名称
                SoapObject rpc = new SoapObject(namespace, methodName);
                rpc.addProperty("EmployeeID", employee);
                // 生成调用Webservice方法的SOAP请求信息。该信息由SoapObject对象指定
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                // 创建HttpTransportSE对象
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    // 调用webservice
                    transport.call(null, envelope);
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    // A missing response is turned into an IOException so that the IO catch below
                    // handles it.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The service answers "0" on failure; any other reply is parsed as a JSON
                    // object.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        Message msg = new Message();
                        Bundle myBundle = new Bundle();
                        // getInt throws JSONException if the field is missing or not a number, and
                        // the catch below handles that.
                        myBundle.putString("DepositNum", String.valueOf(jsonObject.getInt("DepositNum")));
                        myBundle.putString("ResverseNum", String.valueOf(jsonObject.getInt("ResverseNum")));
                        msg.setData(myBundle);
                        msg.what = 2;
                        MyHandler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 签收接口
     */
    public void modifystate(final String SerialNo, final String eid) {
        new Thread() {
            @Override
            public void run() {
                String url = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = url + "/Pickup2.asmx?WSDL";// wsdl 的uri
                String namespace = "http://tempuri.org/";// namespace
                String methodName = "PickupInfo";// 要调用的方法名称
                SoapObject rpc = new SoapObject(namespace, methodName);
                rpc.addProperty("SerialNo", SerialNo);
                rpc.addProperty("InitiatorID", eid);
                // 生成调用Webservice方法的SOAP请求信息。该信息由SoapObject对象指定
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                // 创建HttpTransportSE对象
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    // 调用webservice
                    transport.call(null, envelope);
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // No checks here; every reply, failure codes included, travels in the "result"
                    // key for the handler to interpret.
                    Message msg = new Message();
                    Bundle myBundle = new Bundle();
                    myBundle.putString("result", result);
                    msg.setData(myBundle);
                    msg.what = 1;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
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

    //获取用户存件信息（身份识别二维码）
    public void getUserNum() {
        new Thread() {
            @Override
            public void run() {
                String url = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = url + "/employee/QRCode.asmx?WSDL";// wsdl 的uri
                String namespace = "http://tempuri.org/";// namespace
                String methodName = "GetQRCode";// 要调用的方法名称
                SoapObject rpc = new SoapObject(namespace, methodName);
                rpc.addProperty("EmployeeID", SharedPreferencesUtil.getEmployeeID(getActivity()));
                // 生成调用Webservice方法的SOAP请求信息。该信息由SoapObject对象指定
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                // 创建HttpTransportSE对象
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    // 调用webservice
                    transport.call(null, envelope);
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // "-1" and "0" are failure replies and post message 0; any other string is
                    // taken as the serial to encode.
                    if (TextUtils.equals("-1", result) || TextUtils.equals("0", result)) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        Bundle myBundle = new Bundle();
                        myBundle.putString("SerialNo", result);
                        msg.setData(myBundle);
                        msg.what = 3;
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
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

    //获取跑马灯内容(柜机总状态统计)
    public void GetCabCntPerGroupByCourtId() {
        new Thread() {
            @Override
            public void run() {
                String url = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = url + "/Cabinet/GetCabinetCourt.asmx?WSDL";//wsdl 的uri
                String namespace = "http://tempuri.org/";//namespace
                String methodName = "GetCabCntPerGroupByCourtId";//要调用的方法名称
                SoapObject rpc = new SoapObject(namespace, methodName);
                rpc.addProperty("CourtID", SharedPreferencesUtil.getCourtId(getActivity()));
                //生成调用Webservice方法的SOAP请求信息。该信息由SoapObject对象指定
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                //创建HttpTransportSE对象
                HttpTransportSE httpTransportSE = new HttpTransportSE(WSDL_URI);
                try {
                    //调用webservice
                    httpTransportSE.call(null, envelope);
                    //获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must be a JSON object with a "Content" array. A missing key or a
                    // non-JSON reply throws JSONException.
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    String Content = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is followed by four spaces, so ["A","B"] becomes "A    B
                        // ", trailing gap included; an empty array gives an empty line.
                        Content += jsonArray.get(i).toString() + "    ";
                    }
                    Message msg = new Message();
                    Bundle myBundle = new Bundle();
                    myBundle.putString("Content", Content);
                    msg.setData(myBundle);
                    msg.what = 4;
                    MyHandler.sendMessage(msg);
                } catch (IOException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    MyHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (JSONException e) {
                    // Unlike getnum, a bad JSON reply here also posts message 0, so the user sees
                    // the failure toast.
                    e.printStackTrace();
                    MyHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    //当面取件扫描
    public void TransferReq(final String transferCode) {
        new Thread() {
            @Override
            public void run() {
                String url = SharedPreferencesUtil.getUrl(getActivity());
                String WSDL_URI = url + "/transfer/Transfer.asmx?WSDL";// wsdl 的uri
                Log.i(TAG, WSDL_URI);
                String namespace = "http://tempuri.org/";// namespace
                String methodName = "TransferReq";// 要调用的方法名称
                SoapObject rpc = new SoapObject(namespace, methodName);
                // The recipient is always the signed-in employee read from preferences, never a
                // value from the scan.
                rpc.addProperty("RecipientID", SharedPreferencesUtil.getEmployeeID(getActivity()));
                rpc.addProperty("TransferCode", transferCode);
                // 生成调用Webservice方法的SOAP请求信息。该信息由SoapObject对象指定
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                // 创建HttpTransportSE对象
                HttpTransportSE transport = new HttpTransportSE(WSDL_URI);
                try {
                    // 调用webservice
                    transport.call(null, envelope);
                    // 获取返回的数据
                    Object response = envelope.getResponse();
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    // The reply is only logged; no message is posted, so the screen shows no
                    // result for this scan.
                    Log.i("当面签收(示例)", result);
                } catch (IOException e) {
                    // Errors are only printed; no failure toast is shown for this call.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
