/*
 * Robolectric tests for the Me tab: the stored profile, changing the password, the settings
 * switches and leaving the app with repeated Backs. meTab logs in and selects the last page. click
 * performs a click and then drains the main looper, so the activities, toasts and services that
 * the click causes are visible to the next assertion. changePassword and loginToast build on these
 * two helpers, so one test can change a password and then check both the old and the new one
 * through fresh logins. Every test runs between startServer and stopServer.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.type;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import com.ixridex.cloudcabinet.service.WebSocketService;
import com.ixridex.cloudcabinet.service.XGService;
import com.ixridex.cloudcabinet.view.activity.GoneSettingActivity;
import com.ixridex.cloudcabinet.view.activity.LoginActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.ModifyPwdActivity;
import com.ixridex.cloudcabinet.view.activity.UserinfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 8: the Me tab (profile, password, settings) and leaving with two Backs. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** Logs in and shows the Me tab, the last page of MainActivity. */
    private static MainActivity meTab(String user, String pwd) {
        MainActivity main = TestEnv.login(user, pwd).get();
        ((RadioButton) main.findViewById(R.id.rb_wode)).setChecked(true);
        // The page is laid out first, and then waitFor holds until the exit button is found. After
        // that, callers can look up any of the Me page's views.
        TestEnv.layout(main);
        waitFor(() -> main.findViewById(R.id.btn_exit) != null);
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work queued by the click, such as toasts and started activities, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meTabAndProfileShowTheStoredUser() {
        MainActivity main = meTab("440112002", "123456");
        assertEquals("李华", text(main, R.id.tv_wode_name));
        assertEquals("第一人民法院--刑一庭", text(main, R.id.tv_wode_department));
        assertEquals("智能云柜Android版本号:1.0", text(main, R.id.tv_version));
        // This account gets no settings row; the account used in the services test does.
        assertEquals(View.GONE, main.findViewById(R.id.rl_setting).getVisibility());
        click(main, R.id.rl_userinfo);
        UserinfoActivity info = TestEnv.next(main, UserinfoActivity.class);
        assertEquals("李华", text(info, R.id.tv_username));
        assertEquals("440106198807220022", text(info, R.id.tv_usercode));
        assertEquals("0A1B2C3E", text(info, R.id.tv_iccode));
        assertEquals("13800001002", text(info, R.id.tv_telephone));
    }

    private static ModifyPwdActivity changePassword(String oldPwd, String newPwd, String again) {
        // The login always uses the same account with oldPwd, so oldPwd must be that account's
        // current password. The tests pass 123456.
        MainActivity main = meTab("440112001", oldPwd);
        click(main, R.id.rl_modifypwd);
        ModifyPwdActivity modify = TestEnv.next(main, ModifyPwdActivity.class);
        type(modify, R.id.et_oldpwd, oldPwd);
        type(modify, R.id.et_newpwd, newPwd);
        type(modify, R.id.et_againpwd, again);
        click(modify, R.id.btn_modifypwd);
        return modify;
    }

    private static String loginToast(String user, String pwd) {
        // Clearing the toasts first means the wait below can only end on a toast from this login
        // attempt, not one left by an earlier step.
        ShadowToast.reset();
        LoginActivity login = TestEnv.openLogin();
        type(login, R.id.et_username, user);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        ModifyPwdActivity modify = changePassword("123456", "654321", "654321");
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        // On success the screen finishes. The next two logins then show that the server replaced
        // the old password with the new one.
        assertTrue(modify.isFinishing());
        assertEquals("登录失败!", loginToast("440112001", "123456"));
        assertEquals("登录成功!", loginToast("440112001", "654321"));
    }

    @Test
    public void passwordScreenChecksItsFieldsAndTheServerRefusesAWrongOldPassword() {
        // The helper's first click, with the new and confirm fields empty, only opens the screen
        // in a known state; the cases below each leave exactly one rule broken.
        ModifyPwdActivity modify = changePassword("123456", "", "");
        String[][] cases = {{"", "1", "1", "原密码不能为空！"}, {"1", "", "1", "新密码不能为空！"},
                {"1", "2", "", "确认密码不能为空！"}, {"1", "2", "3", "两次密码不同！"}};
        for (String[] c : cases) {
            type(modify, R.id.et_oldpwd, c[0]);
            type(modify, R.id.et_newpwd, c[1]);
            type(modify, R.id.et_againpwd, c[2]);
            click(modify, R.id.btn_modifypwd);
            // Each message is asserted straight after the looper idles, with no waitFor, so these
            // checks are made on the device before any server request.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // This attempt passes every local check, and the server refuses it because the old
        // password is wrong. The screen stays open, and the original password still logs in.
        type(modify, R.id.et_oldpwd, "000000");
        type(modify, R.id.et_newpwd, "654321");
        type(modify, R.id.et_againpwd, "654321");
        click(modify, R.id.btn_modifypwd);
        waitFor(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals("登录成功!", loginToast("440112001", "123456"));
    }

    @Test
    public void testAccountSettingsSwitchStartAndStopTheServices() {
        MainActivity main = meTab("320100003", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Services that were started during login are cleared, so the queue holds only what the
        // switches start.
        shadowOf(app).clearStartedServices();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_setting).getVisibility());
        click(main, R.id.rl_setting);
        GoneSettingActivity setting = TestEnv.next(main, GoneSettingActivity.class);
        Class<?>[] services = {WebSocketService.class, XGService.class};
        int[] switches = {R.id.sw_web, R.id.sw_xg};
        for (int i = 0; i < 2; i++) {
            Switch sw = setting.findViewById(switches[i]);
            sw.setChecked(false);
            // Unchecking a switch must stop its service, and checking it again must start that
            // same service.
            assertEquals(services[i].getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            sw.setChecked(true);
            assertEquals(services[i].getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // Nothing beyond the two restarts was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void twoBacksWithinTwoSecondsCloseTheApp() {
        MainActivity main = TestEnv.login("440112002", "123456").get();
        LoginActivity login = TestEnv.openLogin();
        // The same sequence is run on both MainActivity and LoginActivity.
        for (Activity screen : new Activity[] {main, login}) {
            int toasts = ShadowToast.shownToastCount();
            screen.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Idling for 2100 ms lets more than two seconds pass, so the next Back counts as a
            // first press again. It shows the prompt a second time, giving toasts + 2, and does
            // not finish the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            screen.onBackPressed();
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            assertFalse(screen.isFinishing());
            // This Back comes straight after the second prompt, inside the two-second window, so
            // it finishes the screen.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
