/*
 * Handles callbacks from the MiPush SDK by logging each message and copying its topic, alias or
 * registration ID into instance fields. Clicked and arrived notifications record the topic when
 * present, otherwise the alias. Command and registration results record argument 0 as the
 * registration ID only when the command is "register" and the result code is 0. Each override
 * calls its superclass method first.
 */
package com.ixridex.cloudcabinet.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class xiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiMessageReceiver";
    private String mRegId;              //设备唯一ID
    private String mTopic;              //订阅列表
    private String mAlias;              //别名
    private String mAccount;            //账号
    private String mStartTime;          //开始时间 毫秒数
    private String mEndTime;            //结束时间 毫秒数

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);

        Log.i("xiaomifuwu", "onReceivePassThroughMessage=" + miPushMessage.toString());

    }

    /**
     * 当用户点击通知栏消息时此方法会被调用（前提是开发者需要在通知栏中点击时，进入到自定义的消息页面，如果launch为activity，则不调用这个函数）
     * 该方法的应用场景是平台可接受到消息的设备时，直接转发给第三方开发者，开发者根据具体的消息内容进行自己的业务处理
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // Topic takes precedence: a message carrying both a topic and an alias updates only
        // mTopic, and one with neither leaves both fields as they were.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
            Log.e(TAG, mTopic);
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
            Log.e(TAG, mAlias);
        }
    }

    /**
     * 该方法在通知消息到达时，应用代码开始执行之前被调用
     * 该方法的应用场景是希望在开发者代码执行前插入业务执行代码
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        String log = "Arrived a notification message. Content is " + message.getContent();
        // Same topic-before-alias choice as onNotificationMessageClicked, without logging the
        // values.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();

        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * 当执行：
     * MiPushClient.setAlias(this, "xxxx", null)设置别名，
     * MiPushClient.unsetAlias(this,"xxxx",null)取消别名，
     * MiPushClient.subscribe(this,"xxxx",null)订阅标签，
     * MiPushClient.unsubscribe(this,"xxxx",null)取消订阅，
     * MiPushClient.pausePush(this,null)暂停推送服务，
     * MiPushClient.resumePush(this,null)恢复推送服务
     * 等方法后，方法结果通过此方法进行返回
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);

        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();

        List<String> arguments = message.getCommandArguments();
        // Arguments are read defensively: a null or empty list gives cmdArg1 = null, and a
        // one-element list such as ["id"] gives cmdArg1 = "id" and cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; argument 0 then carries the regId, which replaces
            // any earlier value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e(TAG, "Register push success.");
            } else {
                Log.e(TAG, "Register push fail.");
            }
        } else {
            message.getReason();
        }

    }

    /**
     * 此方法用于获取注册小米推送的结果，
     * 开发者可以从MiPushCommandMessage中得到客户端的设备标识regId,regId也可以通过MiPushClient.getRegId()来获取，
     * 将regId上传到自己的服务器上可以利用服务器向设备推送消息。
     * 当regId发生变化时，此方法也会被调用。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Same register handling as onCommandResult, so either callback can set mRegId; other
        // commands are ignored here.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e(TAG, "Register push success.");
            } else {
                Log.e(TAG, "Register push fail.");
            }
        }
    }
}
