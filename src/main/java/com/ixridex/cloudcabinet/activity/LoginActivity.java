/*
 * Signs a user in against a SOAP login service, stores the returned profile and opens the main
 * screen. A tap on the login button checks both fields, then logs in at once when a cabinet
 * service address is already stored; otherwise it first asks an auth endpoint for the websocket,
 * cms and cabinet service addresses. The SOAP worker thread and the auth callback pass results to
 * a Handler as numbered messages: 0 reports failure, 1 starts the websocket and push services and
 * saves the profile, 2 picks an address by username prefix, and 3 logs in with the address just
 * stored. Login takes the cabinet service address from SharedPreferencesUtil, not from its
 * parameters, so every path must store an address before it calls Login.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.ClientInfo;
import com.ixridex.cloudcabinet.okhttputils.OkHttpUtils;
import com.ixridex.cloudcabinet.okhttputils.callback.StringCallback;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.Constant;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.Util;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity ==>";
    private EditText mEt_Username;
    private EditText mEt_Pwd;

    private Button mBtn_Login;

    /**
     * Content type for the JSON body that redirect posts to the auth endpoint.
     */
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created while the activity is being built, so this Handler runs on the main thread, and
     * results from other threads reach the UI through it. Message codes: 0 means login failed, 1
     * means login succeeded and carries the profile bundle, 2 means choose an address from the
     * username prefix, and 3 means the cabinet address is stored and login can start.
     */
    private Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Util.isShowProgress(LoginActivity.this, false);
                    Toast.makeText(LoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil.reset(LoginActivity.this);
                    break;
                case 1:
                    Util.isShowProgress(LoginActivity.this, false);
                    Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    //开启websocket
                    Intent intentWebSocket = new Intent(LoginActivity.this, WebSocketService.class);
                    startService(intentWebSocket);
                    //开启信鸽推送
                    Intent intentXG = new Intent(LoginActivity.this, XGService.class);
                    startService(intentXG);
                    // The data bundle is the one Login filled from the server reply; Success saves
                    // it and replaces this screen.
                    Success(msg.getData());
                    break;
                case 2:
                    selectLocalUrl();
                    break;
                case 3:
                    // The redirect callback only knows the username, so the fields are read again
                    // here. The password sent is whatever the field holds when the message is
                    // handled.
                    String username = mEt_Username.getText().toString();
                    String pwd = mEt_Pwd.getText().toString();
                    Login(username,pwd);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //初始化控件
        initViews();
        //初始化事件
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mEt_Username = findViewById(R.id.et_username);
        mEt_Pwd = findViewById(R.id.et_pwd);
        mBtn_Login = findViewById(R.id.btn_login);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mBtn_Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String username = mEt_Username.getText().toString();
                String pwd = mEt_Pwd.getText().toString();
                // The username is checked before the password, so only one toast shows per tap.
                if(TextUtils.isEmpty(username)){
                    Toast.makeText(this, "请输入用户名!", Toast.LENGTH_LONG).show();
                    return;
                }else if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(this, "请输入密码!", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty stored address means no cabinet service has been chosen yet. redirect
                // then ends by posting message 2 or 3, and both of those call Login, so Login is
                // not called directly here.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getUrl(LoginActivity.this)))
                    redirect(username);
                else {
                    Login(username, pwd);
                }
                break;
        }
    }

    /**
     * 按用户名前缀选择本地服务地址后登录
     */
    public void selectLocalUrl() {
        String username = mEt_Username.getText().toString();
        String pwd = mEt_Pwd.getText().toString();

        // Each indexOf(...) == 0 is a prefix test, and the first match wins. For example,
        // "320903001" fails the first seven tests and matches "320903". A username matching none
        // of them gets the default address below.
        if (username.indexOf("3201") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://cabinet-one.example:8077/cabinetservice") ;
        } else if (username.indexOf("3205") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.1:8079/cabinetservice") ;
        } else if (username.indexOf("3206") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.2:8079/cabinetservice") ;
        } else if (username.indexOf("8888") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.3:8079/cabinetservice") ;
        } else if (username.indexOf("53") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.4:8079/cabinetservice") ;
        } else if (username.indexOf("140700") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.5:8079/cabinetservice") ;
        } else if (username.indexOf("4601") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.6:8079/cabinetservice") ;
        } else if (username.indexOf("320903") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.7:8079/cabinetservice") ;
        } else if (username.indexOf("3204") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.8:18079/cabinetservice") ;
        } else if (username.indexOf("3210") == 0) {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.9:28079/cabinetservice") ;
        } else {
            SharedPreferencesUtil.setUrl(LoginActivity.this, "http://203.0.113.10:8079/cabinetservice") ;
        }
        // Login reads the address back from SharedPreferencesUtil, so setUrl must run before this
        // call.
        Login(username, pwd);
    }

    /**
     * 向认证服务器查询各服务地址
     *
     * @param username
     */
    public void redirect(String username) {
        // The request body carries only the user id, serialized by Gson.
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setUserId(username);
        Gson gson = new Gson();
        //认证
        OkHttpUtils.postString()
                .mediaType(JSON)
                .url("http://203.0.113.3:9090/auth/redirect")
                .content(gson.toJson(clientInfo))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Nothing is stored and no message is posted, so the user has to tap login
                        // again.
                        Toast.makeText(LoginActivity.this, "网络信号弱!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i(TAG, "认证服务器返回:" + response);
                            // The expected shape is an object whose "servers" array holds objects
                            // with an "endpoint" array; each endpoint has an "appName" plus
                            // "endpointHostPort" or "requestBase". Entries with any other appName
                            // are skipped.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray servers = jsonObject.getJSONArray("servers");
                            for (int i = 0; i < servers.length(); i++) {
                                JSONObject serversJSONObject = servers.getJSONObject(i);
                                JSONArray endpoint = serversJSONObject.getJSONArray("endpoint");
                                for (int j = 0; j < endpoint.length(); j++) {
                                    if (TextUtils.equals("websocket", endpoint.getJSONObject(j).getString("appName"))) {
                                        SharedPreferencesUtil.setWsurl(LoginActivity.this, endpoint.getJSONObject(j).getString("endpointHostPort"));
                                    } else if (TextUtils.equals("cms", endpoint.getJSONObject(j).getString("appName"))) {
                                        SharedPreferencesUtil.setCmsurl(LoginActivity.this, endpoint.getJSONObject(j).getString("requestBase"));
                                    } else if (TextUtils.equals("cabinetservice", endpoint.getJSONObject(j).getString("appName"))) {
                                        // An empty requestBase makes the app fall back to the
                                        // prefix table (message 2). Otherwise the given base is
                                        // stored and login starts (message 3). Each cabinetservice
                                        // entry found posts its own message.
                                        if (TextUtils.isEmpty(endpoint.getJSONObject(j).getString("requestBase"))) {
                                            MyHandler.sendEmptyMessage(2);
                                        } else {
                                            SharedPreferencesUtil.setUrl(LoginActivity.this, endpoint.getJSONObject(j).getString("requestBase"));
                                            MyHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or lacks one of the read keys, also
                            // falls back to the prefix table.
                            MyHandler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /**
     * 调用Web服务登录
     */
    public void Login(String UserName, String Pwd) {
        // The SOAP call does network I/O, which Android forbids on the main thread, so it runs on
        // a new thread and reports back only through MyHandler.
        new Thread() {
            @Override
            public void run() {
                // Also copies the address into the static Constant.web_url so other code can read
                // it without a Context.
                Constant.web_url = SharedPreferencesUtil.getUrl(LoginActivity.this);
                String webServicePath = SharedPreferencesUtil.getUrl(LoginActivity.this);
                final String WSDL_URI = webServicePath + "/Login.asmx?WSDL"; //wsdl 的 uri
                final String nameSpace = "http://tempuri.org/";//namespace
                final String methodName = "LgoinIndex";  //要调用的方法名称
                final SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("UserName", UserName);
                request.addProperty("Pwd", Pwd);
                Log.i("username", UserName);
                // A SOAP 1.2 envelope; dotNet = true makes ksoap2 encode the request the way .NET
                // services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                HttpTransportSE se = new HttpTransportSE(WSDL_URI);
                try {
                    se.call(null, envelope);//调用
                    Object response = envelope.getResponse();
                    // A null response is turned into an IOException so that it takes the same
                    // failure path (message 0) as a network error.
                    if (response == null) throw new IOException("empty response");
                    String result = response.toString();
                    Log.i(TAG, result);
                    // The service replies "0" on failure; any other reply is parsed as a JSON
                    // profile. Each getString below throws JSONException if its key is missing.
                    if (result.equals("0")) {
                        Message msg = new Message();
                        msg.what = 0;
                        MyHandler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("EmployeeID", jsonObject.getString("EmployeeID"));
                        b.putString("UserName", jsonObject.getString("UserName"));
                        b.putString("Name", jsonObject.getString("Name"));
                        b.putString("RFIDData", jsonObject.getString("RFIDData"));
                        b.putString("IDCardNO", jsonObject.getString("IDCardNO"));
                        b.putString("PersonalPhone", jsonObject.getString("PersonalPhone"));
                        b.putString("CourtID", jsonObject.getString("CourtID"));
                        b.putString("CourtName", jsonObject.getString("CourtName"));
                        b.putString("DepartmentName", jsonObject.getString("DepartmentName"));
                        b.putString("DepartmentID", jsonObject.getString("DepartmentID"));
                        b.putString("IDType", jsonObject.getString("IDType"));
                        // ShowReport and AuthType are optional, so they are copied only when
                        // present; if absent, bundle.getString returns null for them in Success.
                        if (jsonObject.has("ShowReport")) {
                            b.putString("ShowReport", jsonObject.getString("ShowReport"));
                        }
                        if(jsonObject.has("AuthType")){
                            b.putString("AuthType",jsonObject.getString("AuthType"));
                        }
                        msg.setData(b);
                        msg.what = 1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // Network failures and SOAP parse failures both end as message 0, which hides
                    // the progress dialog and shows the failure toast.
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
     * 登录成功 保存数据跳转页面
     *
     * @param bundle
     */
    public void Success(Bundle bundle) {
        // Runs on the main thread from message 1. Each profile field is written to
        // SharedPreferencesUtil, where later screens read it.
        SharedPreferencesUtil.saveEmployeeId(LoginActivity.this, bundle.getString("EmployeeID"));
        SharedPreferencesUtil.saveUserId(LoginActivity.this, bundle.getString("UserName"));
        SharedPreferencesUtil.saveTruthName(LoginActivity.this, bundle.getString("Name"));
        // The password is not in the server reply, so it is taken from the input field as it
        // stands now.
        SharedPreferencesUtil.savepwd(LoginActivity.this, mEt_Pwd.getText().toString());
        SharedPreferencesUtil.saveICCode(LoginActivity.this, bundle.getString("RFIDData"));
        SharedPreferencesUtil.saveUserCode(LoginActivity.this, bundle.getString("IDCardNO"));
        SharedPreferencesUtil.savetel(LoginActivity.this, bundle.getString("PersonalPhone"));
        SharedPreferencesUtil.saveCourtId(LoginActivity.this, bundle.getString("CourtID"));
        SharedPreferencesUtil.saveCourtName(LoginActivity.this, bundle.getString("CourtName"));
        SharedPreferencesUtil.setDepartmentName(LoginActivity.this, bundle.getString("DepartmentName"));
        SharedPreferencesUtil.setDepartmentId(LoginActivity.this, bundle.getString("DepartmentID"));
        SharedPreferencesUtil.setIdtype(LoginActivity.this, bundle.getString("IDType"));
        // AuthType is stored through setUserqrcode; it and ShowReport may be null when the server
        // left them out.
        SharedPreferencesUtil.setUserqrcode(LoginActivity.this,bundle.getString("AuthType"));
        SharedPreferencesUtil.setShowReport(LoginActivity.this, bundle.getString("ShowReport"));

        //bugly监控用户
        CrashReport.setUserId(SharedPreferencesUtil.getUserId(this));

        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the main screen
        // does not return to this login screen.
        startActivity(new Intent(LoginActivity.this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
