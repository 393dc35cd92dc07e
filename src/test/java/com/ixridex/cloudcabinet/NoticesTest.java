/*
 * Checks MainActivity's notices page, and publishing from ReleaseActivity through the
 * ReleasePersonActivity picker, against a local server started and stopped for each test. The page
 * is found as the TongzhigonggaoFragment among MainActivity's fragments, and its views are
 * searched only within that fragment's view because other pages reuse the same ids. drag and
 * phoneLayout give the list a real size and real touch events, so scrolling, load-more and
 * pull-to-refresh run through the widgets. The publishing tests choose people in the picker, hand
 * its result to the release screen with receiveResult, and one of them then logs in as a recipient
 * to see the notice.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.NoticexiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.ReleaseActivity;
import com.ixridex.cloudcabinet.view.activity.ReleasePersonActivity;
import com.ixridex.cloudcabinet.view.fragment.TongzhigonggaoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.CabinetServer;

/** Issue 7: the notices tab (list, pages, refresh, detail) and publishing a notice to picked people. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    private static TongzhigonggaoFragment notices(MainActivity main) {
        // Returns the first notices fragment among the manager's fragments, or fails the test if
        // none was created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TongzhigonggaoFragment) return (TongzhigonggaoFragment) f;
        }
        throw new AssertionError("no notices page");
    }

    /** The notices page (page 2) of MainActivity; other pages use the same list ids. */
    private static View noticesPage(MainActivity main) {
        // getView is null until the fragment has built its view, so callers open the page first.
        return notices(main).getView();
    }

    /** Opens the notices page; answers its list once the first page has arrived. */
    private static RecyclerView openNotices(MainActivity main, int firstPageRows) {
        ((RadioButton) main.findViewById(R.id.rb_anjianjindu)).setChecked(true);
        // A layout pass after the radio button lets the notices page and its list exist before
        // they are looked up.
        TestEnv.layout(main);
        // Looked up inside the fragment's view, because other pages use the same list id.
        RecyclerView list = noticesPage(main).findViewById(R.id.recyclerview_notice);
        // Waits on getItemCount, so firstPageRows is the count the adapter reports after the first
        // reply.
        waitFor(() -> list.getAdapter().getItemCount() == firstPageRows);
        return list;
    }

    private static String cell(RecyclerView list, int row, int id) {
        return ((TextView) TestEnv.row(list, row).findViewById(id)).getText().toString();
    }

    /** A slow finger drag from y0 to y1 on the view, held still before lifting. */
    private static void drag(View v, float y0, float y1) {
        // One base time t serves as every event's down time, with event times offset from it.
        long t = SystemClock.uptimeMillis();
        // x stays at 100; only y changes over the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Ten moves 16 ms apart cover the distance in even steps: from 100 to 500 each step is 40
        // px, reaching 500 at 160 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        // Five more moves at y1 from 800 to 1000 ms keep the finger still, so the lift carries no
        // fling speed.
        for (int ms = 800; ms <= 1000; ms += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 100, y1, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y1, 0));
        // A second of idling lets the widgets' animations and posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the window out on a phone-sized screen, so that a long list scrolls. */
    private static void phoneLayout(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs fix the window at 720 by 600 pixels whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 600);
    }

    @Test
    public void noticesTabShowsTheUsersNoticesNewestFirstPagesOnRefreshesAndOpensOne() throws Exception {
        // The controller is kept so the test can pause, resume and destroy MainActivity later.
        ActivityController<MainActivity> c = TestEnv.login("440112001", "123456");
        MainActivity main = c.get();
        // The first page holds ten notices, newest first.
        RecyclerView list = openNotices(main, 10);
        assertEquals("云柜系统升级维护公告", cell(list, 0, R.id.tv_numcontent));
        assertEquals("2026-12-15 17:30:00", cell(list, 0, R.id.tv_timecontent));
        assertEquals("关于12月案卷归档工作的通知", cell(list, 1, R.id.tv_numcontent));
        assertEquals("年度考评材料提交提醒", cell(list, 2, R.id.tv_numcontent));

        phoneLayout(main);
        // a load-more that fails gives its page back, so the next one still brings page 2
        int port = TestEnv.server.port();
        TestEnv.stopServer();
        // Scrolling 5000 px reaches the end of the list, which asks for the next page while the
        // server is down.
        list.scrollBy(0, 5000);
        waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.server = CabinetServer.start(port);
        // Scrolling up a little and down again reaches the end a second time, which asks for page
        // 2 again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        // Page 2 adds two notices, for twelve in all.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("十一月安全检查安排", cell(list, 10, R.id.tv_numcontent));
        assertEquals("关于规范材料存取件流程的通知", cell(list, 11, R.id.tv_numcontent));

        list.scrollToPosition(0);
        // Back at the top and laid out again, so the downward drag becomes a pull to refresh
        // rather than a scroll.
        phoneLayout(main);
        SwipeRefreshLayout swipe = noticesPage(main).findViewById(R.id.swipe_refresh_notice);
        // Drags 400 px down on the refresh layout.
        drag(swipe, 100, 500);
        assertTrue(swipe.isRefreshing());
        // The layout tells its listener when its spinner animation ends (View.onAnimationEnd, called while drawing),
        // which Robolectric's animation runner does not call; tell the listener as the layout would.
        notices(main).onRefresh();
        // The refresh puts back the first page of ten rows and stops the spinner.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());

        TestEnv.tapRow(list, 1);
        NoticexiangqingActivity detail = TestEnv.next(main, NoticexiangqingActivity.class);
        waitFor(() -> !TestEnv.text(detail, R.id.tv_contentnum).isEmpty());
        assertEquals("关于12月案卷归档工作的通知", TestEnv.text(detail, R.id.tv_ajhnum));
        // The detail shows the time in a different text form from the list's.
        assertEquals("2026-12-10T09:00:00", TestEnv.text(detail, R.id.tv_timenum));
        assertEquals("李华", TestEnv.text(detail, R.id.tv_typenum));
        assertEquals("请各庭于12月25日前完成本月结案案卷的归档工作。", TestEnv.text(detail, R.id.tv_contentnum));

        // back from the detail, the old rows leave the list at once: none is left to tap before the reload
        TestEnv.stopServer();
        // Pausing and resuming is what MainActivity goes through on return from the detail; with
        // the server stopped, the reload it starts fails.
        c.pause().resume();
        TestEnv.layout(main);
        // No rows are laid out right after resume.
        assertEquals(0, list.getChildCount());
        TestEnv.settle(500); // the screens' failed reloads arrive
        // leaving the app before a reload fails: the failure finds no screen to toast on, and nothing crashes
        TongzhigonggaoFragment notices = notices(main);
        // A refresh started with the server down, then the activity is destroyed before its
        // failure arrives.
        notices.onRefresh();
        c.pause().stop().destroy();
        TestEnv.settle(500);
        // After destroy the fragment is no longer added.
        assertFalse(notices.isAdded());
    }

    /** The department check box or person radio button of the picker that shows the text. */
    private static CompoundButton option(ReleasePersonActivity picker, String text) {
        ExpandableListView list = picker.findViewById(R.id.el_releaseperson);
        // A layout pass lets the expanded groups' rows exist as child views before they are
        // searched.
        TestEnv.layout(picker);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Department rows hold label_expand_group and person rows rb_item_name; whichever the
            // row holds is cast to CompoundButton.
            View b = list.getChildAt(i).findViewById(R.id.label_expand_group);
            if (b == null) b = list.getChildAt(i).findViewById(R.id.rb_item_name);
            // Returns the first laid-out row whose text matches; rows that are not laid out are
            // not searched.
            if (text.equals(((CompoundButton) b).getText().toString())) return (CompoundButton) b;
        }
        throw new AssertionError("no option " + text);
    }

    /** Opens the picker from the release screen and waits for the court's departments, all expanded. */
    private static ReleasePersonActivity openPicker(ReleaseActivity release) {
        release.findViewById(R.id.tv_personselect).performClick();
        ReleasePersonActivity picker = TestEnv.next(release, ReleasePersonActivity.class);
        ExpandableListView list = picker.findViewById(R.id.el_releaseperson);
        // Two departments are expected before the groups are expanded.
        waitFor(() -> list.getCount() == 2);
        // Expanding both groups makes every person's row reachable by option.
        list.expandGroup(0);
        list.expandGroup(1);
        return picker;
    }

    /** Confirms the picker (tv_back) and hands its result to the release screen, as finishing it would. */
    private static void confirmPicker(ReleaseActivity release, ReleasePersonActivity picker) {
        // tv_back confirms the picker; its text reads 完成 once someone is chosen and 返回 otherwise.
        picker.findViewById(R.id.tv_back).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and Intent to the release screen, as finishing the picker
        // would.
        shadowOf(release).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static ReleaseActivity openRelease(MainActivity main) {
        // The release button lives on the notices page, so the page is opened first.
        openNotices(main, 10);
        noticesPage(main).findViewById(R.id.iv_release).performClick();
        return TestEnv.next(main, ReleaseActivity.class);
    }

    @Test
    public void publishedNoticeReachesThePickedPeople() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ReleaseActivity release = openRelease(main);
        TestEnv.type(release, R.id.et_title, "周五下午全院大会");
        TestEnv.type(release, R.id.et_content, "请各庭干警周五14:30到大礼堂参加全院大会。");

        ReleasePersonActivity picker = openPicker(release);
        assertEquals("返回", TestEnv.text(picker, R.id.tv_back));
        // Ticking a department ticks all of its people, as the next assertion shows.
        option(picker, "刑一庭").performClick();
        // A single person in the other department is ticked on their own.
        option(picker, "赵敏").performClick();
        assertTrue(option(picker, "李华").isChecked() && option(picker, "陈静").isChecked());
        assertFalse(option(picker, "张明").isChecked() || option(picker, "民一庭").isChecked());
        // The button text may change after the click, so it is waited for.
        waitFor(() -> "完成".equals(TestEnv.text(picker, R.id.tv_back)));
        confirmPicker(release, picker);

        ReleasePersonActivity again = openPicker(release);
        // A reopened picker is handed the chosen accounts as a comma-separated selectedName extra.
        assertEquals("440112004,440112002,440112005", again.getIntent().getStringExtra("selectedName"));
        // The department stays ticked along with the separately chosen person.
        assertTrue(option(again, "赵敏").isChecked() && option(again, "刑一庭").isChecked());
        assertFalse(option(again, "张明").isChecked());
        // Finishing without confirming leaves the release screen's choice as it was.
        again.finish();

        release.findViewById(R.id.iv_release_confirm).performClick();
        // A successful publish shows a toast and finishes the release screen.
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(release.isFinishing());

        MainActivity recipient = TestEnv.login("440112002", "123456").get();
        // The recipient's list has three notices, with the new one first.
        RecyclerView list = openNotices(recipient, 3);
        assertEquals("周五下午全院大会", cell(list, 0, R.id.tv_numcontent));
        assertEquals("请各庭干警周五14:30到大礼堂参加全院大会。", cell(list, 0, R.id.tv_contentnum));
        TestEnv.tapRow(list, 0);
        NoticexiangqingActivity detail = TestEnv.next(recipient, NoticexiangqingActivity.class);
        // The detail names the publishing account.
        waitFor(() -> "张明".equals(TestEnv.text(detail, R.id.tv_typenum)));
    }

    @Test
    public void publishingNeedsTitleContentAndPeopleAndThePickerSelectsAllOrNone() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ReleaseActivity release = openRelease(main);
        View publish = release.findViewById(R.id.iv_release_confirm);
        // The checks run in order: title, then content, then people, each with its own toast.
        publish.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        TestEnv.type(release, R.id.et_title, "标题");
        publish.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        TestEnv.type(release, R.id.et_content, "内容");
        publish.performClick();
        assertEquals("请选择需要通知的人员", ShadowToast.getTextOfLatestToast());

        ReleasePersonActivity picker = openPicker(release);
        // Select-all ticks every department and person.
        picker.findViewById(R.id.tv_selectall).performClick();
        for (String o : new String[] {"民一庭", "张明", "赵敏", "刑一庭", "李华", "陈静"}) assertTrue(o, option(picker, o).isChecked());
        waitFor(() -> "完成".equals(TestEnv.text(picker, R.id.tv_back)));
        // Unticking one person unticks their department but leaves the other member ticked.
        option(picker, "陈静").performClick();
        assertFalse(option(picker, "陈静").isChecked() || option(picker, "刑一庭").isChecked());
        assertTrue(option(picker, "李华").isChecked());
        // With not everything ticked, the first press selects all again and the second clears all.
        picker.findViewById(R.id.tv_selectall).performClick();
        picker.findViewById(R.id.tv_selectall).performClick();
        for (String o : new String[] {"民一庭", "张明", "赵敏", "刑一庭", "李华", "陈静"}) assertFalse(o, option(picker, o).isChecked());
        // With nobody chosen, the button reads 返回 again.
        waitFor(() -> "返回".equals(TestEnv.text(picker, R.id.tv_back)));
        confirmPicker(release, picker);
        // Publishing still refuses without people, and the release screen stays open.
        publish.performClick();
        assertEquals("请选择需要通知的人员", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }
}
