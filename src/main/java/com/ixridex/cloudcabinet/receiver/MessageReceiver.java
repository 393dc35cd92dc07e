/*
 * Handles callbacks from the Tencent push SDK for registration, unregistration, tag set and delete
 * results, shown and clicked notifications, and pass-through text messages. The result callbacks
 * build a status text from the SDK error code and log it. A shown notification triggers a
 * broadcast with a fixed action. A clicked notification first cancels every notification and
 * installs a default notification builder, then for action type 0 opens NewscenterDetailActivity
 * with the message ID taken from the JSON custom content. Text messages have their custom content
 * parsed for an optional "key" field, which is only logged.
 */
package com.ixridex.cloudcabinet.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.bean.MessageBean;
import com.ixridex.cloudcabinet.view.activity.NewscenterDetailActivity;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TPush推送消息接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {

    public static final String LogTag = "TPushReceiver";
    /**
     * One Intent is reused for every shown-notification broadcast; only receivers registered for
     * this exact action string get it.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Log.d("信鸽", "测试展示=" + context.toString() + "-----" + notifiShowedRlt.toString());
        context.sendBroadcast(intent);
        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
        Log.i("LC", "+++++++++++++++++++++++++++++展示通知的回调" + notifiShowedRlt.toString());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }

        String text = "";
        // Any code other than SUCCESS is treated as failure and appended to the text so the log
        // shows which code occurred.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The tag name is wrapped in quotes so an empty or spaced tag still shows clearly in
            // the log.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.e("LC", "+++++++++++++++ 通知被点击 跳转到指定页面。");
        Log.d("信鸽", "测试跳转展示=" + context.toString() + "-----" + message.toString());
        // 清除所有通知
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only the one clicked, and runs
        // before the null checks below.
        manager.cancelAll();
        if (context == null || message == null) {
            return;
        }
        // 定制通知声音
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // Uses the alarm ringtone as the sound, the default vibration, and FLAG_NO_CLEAR. Setting
        // it as the default builder affects notifications shown after this click, not the one
        // already clicked.
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)).setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
        XGPushManager.setDefaultNotificationBuilder(context, build);
        // 获取自定义key-value
        if (message.getActionType()==0) {
            String customContent = message.getCustomContent();
            Gson gson = new Gson();
            // A notification without custom content names no message to open.
            MessageBean messageBean = gson.fromJson(customContent, MessageBean.class);
            if (messageBean == null) {
                return;
            }
            Log.d("信鸽", "测试跳转展示212=" + context.toString() + "-----" + messageBean.toString());
            Intent intent = new Intent(context, NewscenterDetailActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The detail activity receives the message ID under the extra key "userMessageId".
            intent.putExtra("userMessageId", messageBean.getMessageId());
            context.startActivity(intent);
        } else if (message.getActionType() == 2) { // 通知在通知栏被清除事件
            String clear = "通知被清除 :" + message;

        }

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            String token = message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    private void show(Context context, String text) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        Log.d("信鸽", "测试信息toString=" + message.toString());
        Log.d("信鸽", "测试信息getContent()=" + message.getContent().toString());
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // A null or empty custom content skips JSON parsing entirely.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both when "key" is absent and when it is JSON null, so getString
                // is reached only for a present, non-null value.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.i(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                // Malformed custom content is only printed; the logging below still runs.
                e.printStackTrace();
            }
        }
        Log.i("LC", "++++++++++++++++透传消息");
        Log.i(LogTag, text);
        show(context, text);

    }

}
