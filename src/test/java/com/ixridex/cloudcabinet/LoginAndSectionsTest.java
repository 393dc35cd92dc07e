/*
 * Robolectric tests that log in through TestEnv and check the login screen's toasts, what is
 * stored after login, and how MainActivity's radio buttons and ViewPager stay in step. setUp
 * starts the server before every test, and tearDown stops it after every test, including failed
 * ones, because JUnit runs @After methods either way. Login tests either get back a MainActivity
 * from TestEnv.login or drive LoginActivity's fields and button directly, then wait for the
 * resulting toast.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.view.activity.LoginActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: log in against the stand-in server, and switch MainActivity's sections. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSectionsTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void seededUserLogsInAndSeesHisNameOnTheHomeTab() {
        final MainActivity main = TestEnv.login("440112001", "123456").get();
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // The text views are read only after waitFor sees the name view, so the assertions below
        // never call getText on a null view.
        waitFor(() -> main.findViewById(R.id.tv_name) != null);
        assertEquals("张明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("第一人民法院--民一庭", ((TextView) main.findViewById(R.id.tv_department)).getText().toString());
        // The password travels in the request body and is not kept in clear in the stored log-in values.
        for (String uri : TestEnv.server.requested()) assertFalse(uri, uri.contains("123456"));
        // Mode 0 is MODE_PRIVATE. Checking getAll().containsValue covers every stored entry, so
        // the password is caught whatever key it might have been saved under.
        assertFalse(main.getSharedPreferences("LoginInfo", 0).getAll().containsValue("123456"));
    }

    @Test
    public void wrongPasswordFailsOnTheLoginScreen() {
        final LoginActivity login = TestEnv.openLogin();
        TestEnv.type(login, R.id.et_username, "440112001");
        TestEnv.type(login, R.id.et_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "登录失败!".equals(ShadowToast.getTextOfLatestToast()));
        // A null next started activity means the failed login opened no MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsToldAndTheLoadingDialogCloses() {
        LoginActivity login = TestEnv.openLogin();
        TestEnv.type(login, R.id.et_username, "440112001");
        TestEnv.type(login, R.id.et_pwd, "");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        // The click shows a loading dialog before it checks the fields, so the latest dialog is
        // that one, and it must already be dismissed once the empty-field toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void radioButtonsAndSwipesKeepPagesAndTabsTogether() {
        MainActivity main = TestEnv.login("440112002", "123456").get();
        ViewPager pager = main.findViewById(R.id.myviewpage);
        // This account has four pages, and the report button is hidden.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.rb_reportform).getVisibility());
        int[] buttons = {R.id.rb_shouye, R.id.rb_liuzhuanjilu, R.id.rb_anjianjindu, R.id.rb_wode};
        // Checking each button in turn must move the pager to the same index, so the button order
        // in the array matches the page order.
        for (int page = 0; page < buttons.length; page++) {
            ((RadioButton) main.findViewById(buttons[page])).setChecked(true);
            assertEquals(page, pager.getCurrentItem());
        }
        // The loop runs in reverse so that every setCurrentItem call changes the page, which
        // proves that paging also checks the matching button.
        for (int page = buttons.length - 1; page >= 0; page--) {
            pager.setCurrentItem(page);
            assertTrue(((RadioButton) main.findViewById(buttons[page])).isChecked());
        }
    }

    @Test
    public void userWithShowReportGetsTheReportTab() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ViewPager pager = main.findViewById(R.id.myviewpage);
        // With the report tab present, the pager has five pages. The report button takes index 3
        // and pushes Me to 4, compared with 3 in the four-page layout.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_reportform).getVisibility());
        ((RadioButton) main.findViewById(R.id.rb_reportform)).setChecked(true);
        assertEquals(3, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.rb_wode)).setChecked(true);
        assertEquals(4, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_reportform)).isChecked());
    }
}
