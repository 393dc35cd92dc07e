/*
 * Drives the push channel end to end against the local CabinetServer. Each test logs in through
 * the real screens and runs the WebSocketService that MainActivity started. It then pushes JSON
 * frames from the server and checks what the app sends back. After loginWithPush, the first entry
 * of server.received(user) is the bind frame, so a count of 2 means exactly one frame came after
 * binding. Notifications, started activities and stopped services are read from Robolectric
 * shadows. waitFor idles the main looper between checks because socket and HTTP work finish
 * asynchronously.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.server;
import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixridex.cloudcabinet.receiver.MessageReceiver;
import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.LoginActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.NewscenterDetailActivity;
import com.ixridex.cloudcabinet.view.activity.NoticexiangqingActivity;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: the websocket push channel, log-out over it, and the XG notification click. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    /**
     * Robolectric's application; its shadow records every service and activity started or stopped
     * through it, which the helpers below read as queues.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call loginWithPush, because JUnit builds a fresh instance for
     * each test; tearDown checks for that.
     */
    private ServiceController<WebSocketService> service;

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops, so its teardown runs while the socket
        // peer still exists.
        if (service != null) {
            service.destroy();
        }
        TestEnv.stopServer();
    }

    /** Logs in, then runs the WebSocketService that MainActivity asked for, as the system would, until it is bound. */
    private MainActivity loginWithPush(String user) {
        MainActivity main = TestEnv.login(user, "123456").get();
        Intent started;
        // getNextStartedService removes each intent it returns, so this skips other services
        // started at login until WebSocketService comes up; if the queue runs dry first, the
        // assertion fails instead of throwing a NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
            assertTrue("WebSocketService not started", started != null);
        } while (!started.getComponent().getClassName().equals(WebSocketService.class.getName()));
        // Robolectric does not run started services by itself, so the test builds the service from
        // the very intent MainActivity sent; startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        // Requiring exactly one received frame pins the bind frame to index 0, which the later
        // tests rely on when they read index 1.
        waitFor(() -> server.isBound(user) && server.received(user).size() == 1);
        JsonObject bind = json(server.received(user).get(0));
        assertEquals(user, bind.get("userId").getAsString());
        assertEquals("2", bind.get("mobileType").getAsString());
        return main;
    }

    /**
     * Every frame is a JSON object here; a non-object frame makes getAsJsonObject throw and fails
     * the test.
     */
    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    /** A server message as the push service sends it (messageBody is JSON text). */
    private static String message(String id, String type, String user, JsonObject body) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", id);
        m.addProperty("messageType", type);
        m.addProperty("messageBody", body.toString());
        m.addProperty("qosLevel", 1);
        m.addProperty("direction", 1);
        m.addProperty("fromUId", "0");
        m.addProperty("toUId", user);
        m.addProperty("status", "0");
        m.addProperty("createTime", 1765000000000L);
        m.addProperty("acktime", 0L);
        return m.toString();
    }

    /**
     * Arguments are key/value pairs; an odd count throws, e.g. body("a", "1", "b") reaches kv[3]
     * when i is 2.
     */
    private static JsonObject body(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Waits for the frame the user sent back for the message id. */
    private static JsonObject reply(String user, String messageId) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // rescans every frame on each poll and keeps the last match.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (String s : server.received(user)) {
                JsonObject o = json(s);
                if (o.has("messageId") && messageId.equals(o.get("messageId").getAsString())) found[0] = o;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * getNextStoppedService pops in stop order, so the classes must be listed in the order the app
     * stopped them; too few stops gives null and a NullPointerException.
     */
    private void assertStopped(Class<?>... services) {
        for (Class<?> c : services) {
            assertEquals(c.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    /**
     * The tests pass the id they expect from the pushed body, e.g. materialId "5" gives
     * notification 5 and noticeId "2" gives notification 2.
     */
    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void materialMessagesAreNotifiedAcknowledgedAndEachOpensItsOwnMessage() {
        loginWithPush("440112001");
        server.push("440112001", message("m-1", "CabinetRADSMessage", "440112001",
                body("content", "李华为您存放了材料44010005", "materialId", "5", "userMessageId", "440112001:101")));
        server.push("440112001", message("m-2", "CabinetRADSMessage", "440112001",
                body("content", "赵敏为您存放了材料44010007", "materialId", "7", "userMessageId", "440112001:102")));
        // Each material message is acknowledged with its own messageId, code "1" and the user as
        // sender; m-2 is awaited too, so both are handled before the notifications are read.
        JsonObject ack = reply("440112001", "m-1");
        assertEquals("CabinetRADSMessage", ack.get("messageType").getAsString());
        assertEquals("1", ack.get("code").getAsString());
        assertEquals("440112001", ack.get("fromUId").getAsString());
        reply("440112001", "m-2");
        Notification n = notification(5);
        assertEquals("智能云柜", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("李华为您存放了材料44010005", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Notification 7 still carries m-2's userMessageId, so the second message did not
        // overwrite the first one's intent.
        assertEquals("440112001:102", shadowOf(notification(7).contentIntent).getSavedIntent().getStringExtra("userMessageId"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewscenterDetailActivity.class.getName(), open.getComponent().getClassName());
        NewscenterDetailActivity detail = Robolectric.buildActivity(NewscenterDetailActivity.class, open).setup().get();
        // The detail screen loads its data from the server asynchronously, hence the wait for the
        // field to fill.
        waitFor(() -> "202612100004".equals(text(detail, R.id.tv_ajhnum)));
    }

    @Test
    public void noticeMessageIsNotifiedAndOpensTheNotice() {
        loginWithPush("440112002");
        server.push("440112002", message("m-2", "CabinetNoticedMessage", "440112002",
                body("title", "云柜系统升级维护公告", "noticeId", "2")));
        reply("440112002", "m-2");
        Intent open = shadowOf(notification(2).contentIntent).getSavedIntent();
        assertEquals(NoticexiangqingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("noticeId"));
        NoticexiangqingActivity notice = Robolectric.buildActivity(NoticexiangqingActivity.class, open).setup().get();
        waitFor(() -> "云柜系统升级维护公告".equals(text(notice, R.id.tv_ajhnum)));
    }

    @Test
    public void transferMessageShowsMainActivitysDialogOnlyForReq02And03() {
        // MainActivity goes through onPause and onResume before the pushes, so the dialog is
        // checked on a screen that has been resumed again.
        TestEnv.pauseAndResume(loginWithPush("440112002"));
        server.push("440112002", message("t-1", "TransferMessage", "440112002",
                body("content", "张明申请接收材料《44010005》，是否同意移交？", "reqType", "REQ_01", "id", "7")));
        reply("440112002", "t-1");
        // REQ_01 is acknowledged but shows no dialog; the count taken next is the baseline that
        // proves REQ_02 adds exactly one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int shown = ShadowDialog.getShownDialogs().size();
        server.push("440112002", message("t-2", "TransferMessage", "440112002",
                body("content", "材料《44010005》已移交给张明", "reqType", "REQ_02", "id", "7")));
        assertEquals("TransferMessage", reply("440112002", "t-2").get("messageType").getAsString());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("材料《44010005》已移交给张明", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The dialog's own tv_ok view must dismiss it.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginElsewhereIsAnsweredClosesTheSocketAndReturnsToLogin() {
        loginWithPush("440112002");
        JsonObject option = new JsonObject();
        option.addProperty("optionTypeId", 1001);
        // optionTypeId 1001 is pushed, and the app must answer with 999 under sender "0", as read
        // back from the second received frame.
        server.push("440112002", message("k-1", "AppUserConnectionOption", "440112002", option));
        waitFor(() -> server.received("440112002").size() == 2);
        JsonObject answer = json(server.received("440112002").get(1));
        assertEquals("AppUserConnectionOption", answer.get("messageType").getAsString());
        assertEquals(999, json(answer.get("messageBody").getAsString()).get("optionTypeId").getAsInt());
        assertEquals("0", answer.get("fromUId").getAsString());
        // The app closes its socket, which the server sees as the user no longer being bound.
        waitFor(() -> !server.isBound("440112002"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BREAK", intent.getStringExtra("TIP"));
        // WebSocketService must stop before XGService; the stored user id is emptied, while the
        // log-in screen keeps the name in et_username and shows the BREAK tip as a dialog.
        assertStopped(WebSocketService.class, XGService.class);
        assertEquals("", SharedPreferencesUtil.getUserId(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("您的账号在另一台设备登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("440112002", text(login, R.id.et_username));
    }

    @Test
    public void logOutTellsTheServerStopsTheServicesAndClearsTheUser() {
        MainActivity main = loginWithPush("440112002");
        ((RadioButton) main.findViewById(R.id.rb_wode)).setChecked(true);
        TestEnv.layout(main);
        waitFor(() -> main.findViewById(R.id.btn_exit) != null);
        // btn_exit exists only once the rb_wode tab is laid out, hence the layout call and the
        // wait before the click.
        main.findViewById(R.id.btn_exit).performClick();
        waitFor(() -> server.received("440112002").size() == 2);
        JsonObject out = json(server.received("440112002").get(1));
        assertEquals("AppUserConnectionOption", out.get("messageType").getAsString());
        assertEquals("440112002", out.get("fromUId").getAsString());
        JsonObject body = json(out.get("messageBody").getAsString());
        // Logging out sends optionTypeId 1000 with the user's own id, unlike the 999 answer to a
        // remote log-in; the LoginActivity intent must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertEquals(1000, body.get("optionTypeId").getAsInt());
        assertEquals("440112002", body.get("userId").getAsString());
        assertStopped(WebSocketService.class, XGService.class);
        assertEquals("", SharedPreferencesUtil.getUserId(app));
        assertEquals("", SharedPreferencesUtil.getTruthName(app));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void xgNotificationClickOpensTheMessage() {
        // Logs in without starting the push service; MessageReceiver is called directly with the
        // notification's custom content JSON.
        TestEnv.login("440112001", "123456").get();
        new MessageReceiver().onNotifactionClickedResult(app,
                new XGPushClickedResult(0, "智能云柜", "您有一条新消息", "{\"messageId\":\"440112001:102\"}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewscenterDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The messageId in the custom content becomes the userMessageId extra of the detail
        // screen.
        assertEquals("440112001:102", intent.getStringExtra("userMessageId"));
        NewscenterDetailActivity detail = Robolectric.buildActivity(NewscenterDetailActivity.class, intent).setup().get();
        waitFor(() -> "202612110005".equals(text(detail, R.id.tv_ajhnum)));
        // With null custom content, no activity may start.
        new MessageReceiver().onNotifactionClickedResult(app, new XGPushClickedResult(0, "智能云柜", "您有一条新消息", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void comingBackToTheForegroundKeepsTheOneOpenConnection() throws Exception {
        loginWithPush("440112001");
        // The broadcast this test uses for the return to the foreground; after a second of looper
        // time the server must still hold only the bind frame, so no second bind was sent.
        app.sendBroadcast(new Intent("ll").putExtra("viclee", "THEFOREGROUND"));
        TestEnv.settle(1000);
        assertEquals(1, server.received("440112001").size());
    }
}
