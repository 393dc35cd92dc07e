/*
 * Keeps one WebSocket connection to the server, built from the stored host, and moves it through
 * the WebsocketWorkStatus states. create builds a client and hands it to doOpen. Failures go
 * through doError and doClose to doTryAgain, which reposts create on a Handler after an
 * exponential delay, or rechecks every 3 s while the network is reported down, and skips
 * reconnecting while the app is in the background. Incoming text reaches onMessage, which parses
 * the JSON envelope and then shows notifications, rebroadcasts transfer data or performs a forced
 * logout, and may then send an acknowledgement.
 */
package com.ixridex.cloudcabinet.WebSockekt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.bean.BackCommonMessage;
import com.ixridex.cloudcabinet.bean.BaseCommonMessage;
import com.ixridex.cloudcabinet.bean.ClientInfo;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.LoginActivity;
import com.tencent.android.tpush.XGPushManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.UUID;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketHolder  implements auxiliaryInterface {

    private static final String TAG = "网络状态";
    private Gson json = new Gson();
    /**
     * Connection owned by this holder. doOpen swaps it, doClose closes it without clearing the
     * field, and onDestroy destroys and nulls it.
     */
    private DQWebSocketClient client ;
    //记录当前连接状态
    private WebsocketWorkStatus status;
    //ws地址
    private URL websocketURL;
    //websocket重连次数
    private int mCount = 0;
    /**
     * Set by onMessage for the last handled type: "1" makes onMessage send an acknowledgement, and
     * "2" makes doClose skip reconnecting. It is not reset between messages, so an unmatched type
     * keeps the previous value.
     */
    private String mFlg;
    /**
     * Reply body for the connection option message. It is rewritten only when optionTypeId is
     * 1001; otherwise the earlier value is sent.
     */
    private String mAnswerBody;
    /**
     * Last value from getNetWork. In doTryAgain it chooses between a backoff reconnect and a plain
     * 3 s recheck.
     */
    private boolean mNetworkAvailable;
    /**
     * Last value from getQIANHOU; "THEBACKGROUND" suppresses reconnecting.
     */
    private String mBefore_after;
    /**
     * Backoff exponent. It rises by one each time createConnRunnable runs and is reset to 0 by
     * doBinding, so delays grow 100, 200, 400 ms until a binding is sent.
     */
    private int tuibi = 0;
    /**
     * Upper bound for mCount; doError stops counting at 10.
     */
    private int max = 10;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * holder, and both runnables run there.
     */
    Handler handler = new Handler();
    /**
     * Posted while the network is down. It re-enters doTryAgain, which reposts it every 3 s until
     * the network is reported available or the state changes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doTryAgain();
        }
    };
    /**
     * Backoff reconnect: it bumps the exponent before create, so the next failure waits twice as
     * long.
     */
    Runnable  createConnRunnable= new Runnable() {
        @Override
        public void run() {
            tuibi++;
            create();
        }
    };

    private auxiliaryInterface biz;
    private WebSocketService service;
    private Context mContext;

    public WebsocketHolder(WebSocketService service){
        this.service = service;
        //注册服务器发送Android的消息的接口
        IntentFilter filter = new IntentFilter();
        filter.addAction("break_message");
        // Broadcasts with action "break_message" are forwarded to the server by receiver. Only
        // this constructor registers it, and onDestroy unregisters it.
        service.registerReceiver(receiver, filter);
    }


    /**
     * Stores only the context; service stays null and receiver is not registered.
     */
    public WebsocketHolder(Context context){
        mContext = context;
    }
    public void  create(){
        Log.d("test","create" + Thread.currentThread());
        try {
            // Status must be UN_CONNECTED here because doOpen ignores a client in any other state.
            status = WebsocketWorkStatus.UN_CONNECTED;
           URI uri = new URI("ws://" +SharedPreferencesUtil.getWsurl(service)+"/websocket");
            DQWebSocketClient client = new DQWebSocketClient(uri, new Draft_17());
            doOpen(client);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // Any failure to build or open the client goes through doError, which leads to a
            // scheduled retry.
            doError();
        } catch (Exception e){
            e.printStackTrace();
            doError();
        }
    }


    public void doOpen(DQWebSocketClient client){
        Log.d("test","deopen");
        // Only a fresh attempt from create proceeds; a call made while CONNECTING or in a later
        // state is ignored.
        if(status == WebsocketWorkStatus.UN_CONNECTED && client!= null) {
            status = WebsocketWorkStatus.CONNECTING;
            // The previous client is detached from this holder before it is closed, so the old
            // client no longer refers to this holder.
            if (this.client != null) {
                this.client.setHolder(null);
                this.client.close();
            }
            registSocket();
            this.client = client;
            this.client.setHolder(this);

            try {
                this.client.connect();
                // Status becomes CONNECT_SUCCESS as soon as connect() returns without throwing,
                // and the failure counter is reset.
                status = WebsocketWorkStatus.CONNECT_SUCCESS;
                Log.d("shifouqidong","qidong");
                mCount=0;
            } catch (Exception e) {
                status = WebsocketWorkStatus.CONNECT_ABNORMAL;
                e.printStackTrace();
                doError();
            }
        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("退出发送","信息="+message);
            // Empty messages and a missing client are ignored; the send still depends on the
            // status check in sendMsg.
            if (!TextUtils.isEmpty(message) && client != null) {
                sendMsg(client, message);
            }
        }
    };



    public void doError(){
        Log.d("test","doerror");
        // doClose overwrites this with BREAK_CONNECT right after, and both states lead to the same
        // retry branch in doTryAgain.
        stateChange(WebsocketWorkStatus.CONNECT_ABNORMAL);
        // mCount counts failures up to max (10) and is reset by a successful connect.
        if(mCount < max){
            mCount++;
        }
        doClose();
    }

    private void doCreate(){
        Log.d("test","docreate");
        create();
    }

    public void doClose(){
        Log.d("test----","doclose");
        // doTryAgain treats BREAK_CONNECT as a reason to retry.
        stateChange(WebsocketWorkStatus.BREAK_CONNECT);

        if(client != null){
            client.close();
            // The client field stays set after closing; only the holder link is cleared.
            client.setHolder(null);

        }

        // After a forced logout (mFlg "2") no reconnect is scheduled.
        if(!"2".equals(mFlg)){
            doTryAgain();
        }
    }
    public void  doTryAgain()
    {
        Log.d("test","TryAgain");
        // The background state wins over everything else: status becomes APP_BACKEND and nothing
        // is scheduled. getQIANHOU calls this again once the app returns.
        if("THEBACKGROUND".equals(mBefore_after)){
            stateChange(WebsocketWorkStatus.APP_BACKEND);
            Log.d("test","app已经在后台不需要重连");
        }else {
                // A failed attempt always lands here, because doError sets CONNECT_ABNORMAL and
                // doClose then sets BREAK_CONNECT.
                if(status == WebsocketWorkStatus.CONNECT_ABNORMAL || status == WebsocketWorkStatus.BREAK_CONNECT){
                    if (mNetworkAvailable) {
                        Log.d("test--","bbb状态="+mNetworkAvailable);
                        // The delay comes from tuibi; for example, tuibi 3 waits 800 ms, and the
                        // runnable increments tuibi before calling create.
                        handler.postDelayed(createConnRunnable, getWaitTimeExp(tuibi));
                    }else {
                        Log.d("test--","aaa状态="+mNetworkAvailable);
                        // Without a network no connection is attempted; doTryAgain is evaluated
                        // again in 3 s.
                        handler.postDelayed(runnable, 3000);
                    }
                }else if (status != WebsocketWorkStatus.CONNECT_SUCCESS && status != WebsocketWorkStatus.BINDING
                        && status != WebsocketWorkStatus.normal) {
                    // 已连接或正在绑定时不再新建连接
                    create();
                }

        }

    }
    //指数退避等待时间：100ms * 2^retryCount
    public static long getWaitTimeExp(int retryCount){
        // Math.pow is cast to long before multiplying by 100, so 0 gives 100 ms and 5 gives 3200
        // ms. No cap is applied, so a large count gives a very long delay.
        return (long)Math.pow(2,retryCount) * 100;
    }


    public void stateChange(WebsocketWorkStatus status){
        this.status = status;
    }

    public void doBinding(){
        Log.d("test","doBinding (" + Thread.currentThread() + ")");
        // Binding is sent only right after a successful connect. It moves the state to BINDING and
        // resets the backoff exponent.
        if(status == WebsocketWorkStatus.CONNECT_SUCCESS){
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.setUserId(SharedPreferencesUtil.getUserId(service));
            clientInfo.setMobileType("2");
            clientInfo.setClientUUID(Build.SERIAL);
            // Uses Build.PRODUCT for the mode field, while registSocket uses Build.MANUFACTURER.
            clientInfo.setMode(Build.PRODUCT);
            clientInfo.setVersion(Integer.toString(Build.VERSION.SDK_INT));
            status = WebsocketWorkStatus.BINDING;
            tuibi = 0;
            client.send(json.toJson(clientInfo));
        }
    }

    private void sendMsg(DQWebSocketClient client, String message){
        Log.d("test","sendMsg");
        // Messages are dropped without notice unless status is normal.
        if(status == WebsocketWorkStatus.normal && client != null){
            client.send(message);
        }
    }

    public void onMessage(String message){
        // Text without the substring "messageBody" is ignored. The body is a JSON string nested
        // inside the envelope and is parsed a second time.
        boolean contains = message.contains("messageBody");
        try {
            if(contains) {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject body = new JSONObject(jsonObject.getString("messageBody"));
                Log.i("强退", "jsonObject=" + jsonObject.toString());
                Log.i("强退", "jsonObject1=" + body.toString());
                String messageType = jsonObject.getString("messageType");
                // Each case sets mFlg: notification and transfer types ask for an acknowledgement,
                // and the connection option type ends the session.
                switch (messageType) {
                    case "CabinetRADSMessage":
                        mFlg = "1";
                        String content = body.getString("content");
                        String materialId = body.getString("materialId");
                        service.showNotificationCompat(content, materialId, messageType, body.getString("userMessageId"));
                        break;
                    case "CabinetNoticedMessage":
                        mFlg = "1";
                        String title = body.getString("title");
                        String noticeId = body.getString("noticeId");
                        service.showNotificationCompat(title, noticeId, messageType, body.getString("noticeId"));
                        break;
                    case "AppUserConnectionOption":
                        mFlg = "2";
                        Intent intentone = null;
                        String AppUserConnectionOption = jsonObject.getString("messageType");
                        int optionTypeId = body.getInt("optionTypeId");
                        // 1001 时改为 999 作为应答消息体
                        if (optionTypeId == 1001) {
                            // When optionTypeId is 1001, the body is changed in place to 999 and
                            // serialized as the reply.
                            body.put("optionTypeId", 999);
                            body.getInt("optionTypeId");
                            mAnswerBody = body.toString();
                        }
                        int direction = jsonObject.getInt("direction");
                        String fromUId = jsonObject.getString("fromUId");
                        String toUId = jsonObject.getString("toUId");
                        String status = jsonObject.getString("status");
                        Log.i("入参参数", "参数名===appUserConnectionOption=" + AppUserConnectionOption
                                + "--" + "messageBody=" + mAnswerBody
                                + "--" + "direction=" + direction
                                + "--" + "fromUId=" + fromUId
                                + "--" + "toUId=" + toUId
                                + "--" + "status==" + status);

                        // Order matters here: the reply is sent before doClose, and because mFlg
                        // is already "2", doClose does not reconnect.
                        sendConnectionOptionAnswer(AppUserConnectionOption, mAnswerBody, direction, fromUId, status);
                        doClose();
                        // Afterwards the login screen starts as a new cleared task carrying toUId,
                        // both services are stopped, the push account is removed and the stored
                        // settings are reset.
                        intentone = new Intent(service, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentone.putExtra("TIP", "BREAK");
                        intentone.putExtra("toUId", toUId);
                        service.startActivity(intentone);
                        Intent intent = new Intent(service, WebSocketService.class);
                        service.stopService(intent);
                        Intent intentServer = new Intent(service, XGService.class);
                        service.stopService(intentServer);
                        XGPushManager.delAccount(service, SharedPreferencesUtil.getUserId(service));
                        SharedPreferencesUtil.reset(service);
                        break;
                    case "TransferMessage":
                        mFlg = "1";
                        String jsonData = body.getString("content");
                        String reqType = body.getString("reqType");
                        String id = body.getString("id");

                        Intent intentbro = new Intent();
                        intentbro.setAction("com.ixridex.cloudcabinet.TransferMessage");
                        intentbro.putExtra("id", id);
                        intentbro.putExtra("data", jsonData);
                        intentbro.putExtra("reqType", reqType);
                        service.sendBroadcast(intentbro);
                        break;
                    default:
                        break;
                }
                // The acknowledgement echoes the envelope's id, QoS, status and times. A missing
                // field throws JSONException, which is caught below and only logged.
                if(("1").equals(mFlg)){
                    String messageId = jsonObject.getString("messageId");
                    int qosLevel = jsonObject.getInt("qosLevel");
                    String status = jsonObject.getString("status");
                    long createTime = jsonObject.getLong("createTime");
                    long acktime = jsonObject.getLong("acktime");
                    sendAnswerMessage(messageId, messageType, qosLevel, status, createTime, acktime);
                }

            }
        } catch (JSONException e) {
            // Any parse error ends handling of this message with no reply.
            e.printStackTrace();
        }
    }
    public void onDestroy(){
            // receiver is registered only by the service constructor.
            if (service != null && receiver != null) {
                service.unregisterReceiver(receiver);
            }

            if(client != null){
                // destroy is used rather than close, and the field is nulled so later sends and
                // doClose skip it.
                client.destroy();
                client = null;
            }
            if(websocketURL != null){
                websocketURL = null;
            }
            if(service != null){
                service = null;
            }
    }

    //注册Socket
    private void registSocket(){
        // Builds the same registration payload as doBinding but with Build.MANUFACTURER, and sends
        // it through the normal-state check in sendMsg.
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setUserId(SharedPreferencesUtil.getUserId(service));
        clientInfo.setMobileType("2");
        clientInfo.setClientUUID(Build.SERIAL);
        clientInfo.setMode(Build.MANUFACTURER);
        clientInfo.setVersion(Integer.toString(Build.VERSION.SDK_INT));
        sendMsg(client,json.toJson(clientInfo));
    }

    //向服务器发送消息应答
    private void sendAnswerMessage(String messageId, String messageType, int qosLevel, String status, long createTime, long acktime) {
        BaseCommonMessage message = new BaseCommonMessage();
        message.setMessageId(messageId);
        message.setMessageType(messageType);
        message.setQosLevel(qosLevel);
        // Direction is fixed to 2 and the target id to "0"; the sender is the stored user id.
        message.setDirection(2);
        message.setFromUId(SharedPreferencesUtil.getUserId(service));
        message.setToUId("0");
        message.setCode("1");
        message.setStatus(status);
        message.setCreateTime(createTime);
        message.setACKTime(acktime);
        sendMsg(client,json.toJson(message));
    }
    private void sendConnectionOptionAnswer(String appUserConnectionOption, String messageBody, int direction,String fromUId, String status) {
        BackCommonMessage message = new BackCommonMessage();
        // Uses a fresh random id, unlike the acknowledgement, which reuses the incoming messageId.
        // The sender is the fromUId received rather than the stored user id.
        message.setMessageId(UUID.randomUUID().toString());
        message.setMessageType(appUserConnectionOption);
        message.setMessageBody(messageBody);
        message.setDirection(2);
        message.setFromUId(fromUId);
        message.setToUId("0");
        message.setStatus(status);
        sendMsg(client,json.toJson(message));

    }
    /**
     * The value is only stored; it takes effect the next time doTryAgain runs.
     */
    @Override
    public void getNetWork(boolean available) {
        mNetworkAvailable = available;

    }

    /**
     * Any value other than "THEBACKGROUND" triggers a retry check at once.
     */
    @Override
    public void getQIANHOU(String type) {
        mBefore_after =type;
            if (!"THEBACKGROUND".equals(type)) {
                doTryAgain();
    }

    }
}
