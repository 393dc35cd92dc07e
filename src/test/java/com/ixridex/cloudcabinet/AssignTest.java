/*
 * Drives the file-assignment screens end to end with Robolectric, against the server that TestEnv
 * starts before each test and stops after it. The flows are: choosing a recipient through the
 * court, department and person lists or by name search, assigning, reusing a recent recipient, and
 * returning a file from the transfer history. The static helpers open screens from recorded
 * intents, wait for lists to fill and find rows by file number; DetailPagesTest reuses them. Each
 * test logs in, acts, then reopens a list to check the change the server recorded.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixridex.cloudcabinet.view.activity.CunjianActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.QujianActivity;
import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import com.ixridex.cloudcabinet.view.activity.SelectcourtActivity;
import com.ixridex.cloudcabinet.view.activity.SelectdepartmentActivity;
import com.ixridex.cloudcabinet.view.activity.SelectpersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, jobs 1-2: assigning a file to a recipient and returning it to the judge. */
@RunWith(RobolectricTestRunner.class)
public class AssignTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** The list of the screen once it holds at least n rows, laid out. */
    static RecyclerView list(Activity a, int id, int n) {
        return list(a.findViewById(id), n);
    }

    static RecyclerView list(RecyclerView l, int n) {
        // Waits for n rows or more, not exactly n, then lays out the screen so the rows exist as
        // views for TestEnv.row.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getItemCount() >= n);
        TestEnv.layout((Activity) l.getContext());
        return l;
    }

    /** Position of the row whose file number (tv_filenum) starts with fileNo, -1 if none. */
    static int rowOf(RecyclerView l, String fileNo) {
        for (int i = 0; i < l.getAdapter().getItemCount(); i++) {
            TextView t = TestEnv.row(l, i).findViewById(R.id.tv_filenum);
            // startsWith is used because a grouped deposit row shows more than the bare number,
            // for example 44010001--(存件数+2).
            if (t != null && t.getText().toString().startsWith(fileNo)) return i;
        }
        return -1;
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // opened only once. Building the activity with that intent hands its extras to the new
        // screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    static RecyclerView homeList(MainActivity main, int button, Class<? extends Activity> type, int listId, int n) {
        main.findViewById(button).performClick();
        return list(TestEnv.next(main, type), listId, n);
    }

    /** Taps the image button, then "确定" (the dialog's negative button). */
    static void confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        // idle runs whatever the click queued on the main looper before the caller asserts on it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser's pick comes back to the singleTask screen through onNewIntent, as the system delivers it. */
    static void pickBack(ActivityController<SelectRecipientsActivity> c, Activity chooser) {
        Intent back = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SelectRecipientsActivity.class.getName(), back.getComponent().getClassName());
        // The selection screen was stopped before the chooser opened, so restart is a valid next
        // lifecycle step. The pick then arrives through onNewIntent on the same instance rather
        // than in a new one.
        c.restart().newIntent(back).resume();
    }

    @Test
    public void assignPicksCourtDepartmentPersonAndTheDepositListShowsIt() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        RecyclerView deposits = homeList(main, R.id.rl_dzp, CunjianActivity.class, R.id.recyclerview_cunjian, 4);
        // 44010001 is the row awaiting assignment; its state column is checked before anything
        // changes.
        int row = rowOf(deposits, "44010001");
        assertEquals("待指派", ((TextView) TestEnv.row(deposits, row).findViewById(R.id.tv_state)).getText().toString());
        TestEnv.tapRow(deposits, row);
        ActivityController<SelectRecipientsActivity> c = open((Activity) deposits.getContext(), SelectRecipientsActivity.class);
        SelectRecipientsActivity sel = c.get();
        assertEquals("44010001", text(sel, R.id.tv_filenum));

        // Assigning before any recipient is chosen must stop at the validation toast.
        confirm(sel, R.id.iv_zhipai);
        assertEquals("请选择取件人", ShadowToast.getTextOfLatestToast());

        sel.findViewById(R.id.tv_qujianrencontent).performClick();
        // Stopping the selection screen matches it going to the back, which pickBack later depends
        // on.
        c.pause().stop();
        SelectcourtActivity court = TestEnv.next(sel, SelectcourtActivity.class);
        RecyclerView courts = list(court, R.id.recyclerview_selectcourt, 2);
        assertEquals("第一人民法院", ((TextView) TestEnv.row(courts, 0).findViewById(R.id.tv_select_name)).getText().toString());
        TestEnv.tapRow(courts, 0);
        SelectdepartmentActivity dept = TestEnv.next(court, SelectdepartmentActivity.class);
        RecyclerView depts = list(dept, R.id.recyclerview_selectdepartment, 2);
        // A filter with no matching department empties the list. Clearing the box must bring every
        // row back, which list(depts, 2) then waits for.
        TestEnv.type(dept, R.id.et_select, "李");
        assertEquals(0, depts.getAdapter().getItemCount());
        TestEnv.type(dept, R.id.et_select, "");
        list(depts, 2);
        assertEquals("刑一庭", ((TextView) TestEnv.row(depts, 1).findViewById(R.id.tv_select_name)).getText().toString());
        TestEnv.tapRow(depts, 1);
        SelectpersonActivity person = TestEnv.next(dept, SelectpersonActivity.class);
        RecyclerView people = list(person, R.id.recyclerview_selectperson, 2);
        assertEquals("李华", ((TextView) TestEnv.row(people, 0).findViewById(R.id.tv_select_name)).getText().toString());
        TestEnv.tapRow(people, 0);
        // The person screen started the selection screen again, and that intent is delivered to
        // the stopped selection controller.
        pickBack(c, person);
        assertEquals("李华", text(sel, R.id.tv_qujianrencontent));

        confirm(sel, R.id.iv_zhipai);
        waitFor(() -> "指派成功!".equals(ShadowToast.getTextOfLatestToast()));
        // isFinishing shows that the screen closed itself after the server accepted the
        // assignment.
        assertTrue(sel.isFinishing());

        // The deposit list is opened anew so its rows come from a fresh request, showing the new
        // state and the chosen recipient.
        deposits = homeList(main, R.id.rl_dzp, CunjianActivity.class, R.id.recyclerview_cunjian, 4);
        row = rowOf(deposits, "44010001");
        assertEquals("待取件", ((TextView) TestEnv.row(deposits, row).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("李华", ((TextView) TestEnv.row(deposits, row).findViewById(R.id.tv_qjrname)).getText().toString());
    }

    @Test
    public void recipientHandsAPickUpOnByNameThenFindsThePersonInTheRecentList() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        // Five pick-up rows are needed; 44010007 is one of them and leaves the list once it is
        // handed on.
        RecyclerView pickups = homeList(main, R.id.rl_dqj, QujianActivity.class, R.id.recyclerview_qujian, 5);
        TestEnv.row(pickups, rowOf(pickups, "44010007")).performClick();
        ActivityController<SelectRecipientsActivity> c = open((Activity) pickups.getContext(), SelectRecipientsActivity.class);
        SelectRecipientsActivity sel = c.get();
        assertEquals("44010007", text(sel, R.id.tv_filenum));
        // A later assertion shows that entry 0 is a header text, so a single entry means no recent
        // recipient yet.
        assertEquals(1, ((Spinner) sel.findViewById(R.id.spinner)).getCount());

        sel.findViewById(R.id.tv_qujianrencontent).performClick();
        c.pause().stop();
        SelectcourtActivity court = TestEnv.next(sel, SelectcourtActivity.class);
        RecyclerView courts = list(court, R.id.recyclerview_selectcourt, 2);
        // The first term is immediately replaced by one that matches nobody, which must end in the
        // failure toast and an empty list.
        TestEnv.type(court, R.id.et_select, "李");
        TestEnv.type(court, R.id.et_select, "无此人");
        waitFor(() -> "数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, courts.getAdapter().getItemCount());
        TestEnv.type(court, R.id.et_select, "陈");
        // Each poll lays out again and looks the list up afresh, because the search result may
        // arrive after earlier polls and rows exist only after layout.
        waitFor(() -> {
            TestEnv.layout(court);
            RecyclerView l = court.findViewById(R.id.recyclerview_selectcourt);
            return l.getAdapter().getItemCount() == 1
                    && "第一人民法院 - 刑一庭 - 陈静".equals(((TextView) TestEnv.row(l, 0).findViewById(R.id.tv_select_name)).getText().toString());
        });
        TestEnv.tapRow(court.findViewById(R.id.recyclerview_selectcourt), 0);
        pickBack(c, court);
        // The pick is now kept as a recent recipient, so the spinner grows to two entries.
        assertEquals(2, ((Spinner) sel.findViewById(R.id.spinner)).getCount());
        confirm(sel, R.id.iv_zhipai);
        waitFor(() -> "指派成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sel.isFinishing());

        pickups = homeList(main, R.id.rl_dqj, QujianActivity.class, R.id.recyclerview_qujian, 4);
        // The list now has four rows and no 44010007: handing the file on took it off this user's
        // pick-up list.
        assertEquals(-1, rowOf(pickups, "44010007"));
        TestEnv.row(pickups, rowOf(pickups, "44010005")).performClick();
        SelectRecipientsActivity next = open((Activity) pickups.getContext(), SelectRecipientsActivity.class).get();
        Spinner recent = next.findViewById(R.id.spinner);
        assertEquals(2, recent.getCount());
        assertEquals("历史指派人", recent.getItemAtPosition(0));
        // Choosing the recent entry fills the recipient field; layout and idle let the selection
        // callback run before the check.
        recent.setSelection(1);
        TestEnv.layout(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("陈静", text(next, R.id.tv_qujianrencontent));
    }

    @Test
    public void returnFromTheTransferHistorySendsTheFileBackToTheJudge() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ((RadioButton) main.findViewById(R.id.rb_liuzhuanjilu)).setChecked(true);
        // Checking the history tab swaps the fragment shown in s_framer, and laying out makes its
        // list findable.
        TestEnv.layout(main);
        RecyclerView history = list(main.findViewById(R.id.s_framer).findViewById(R.id.recyclerview_notice), 9);
        int row = rowOf(history, "44010003");
        assertEquals("赵敏", ((TextView) TestEnv.row(history, row).findViewById(R.id.tv_qjrname)).getText().toString());
        TestEnv.row(history, row).performClick();
        SelectRecipientsActivity sel = open(main, SelectRecipientsActivity.class).get();
        assertEquals("44010003", text(sel, R.id.tv_filenum));

        // iv_tuihui sends the file back; on success the screen closes, as it does after an
        // assignment.
        confirm(sel, R.id.iv_tuihui);
        waitFor(() -> "退件成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sel.isFinishing());

        ((RadioButton) main.findViewById(R.id.rb_shouye)).setChecked(true);
        TestEnv.layout(main);
        // The returned file reappears on the pick-up list, now six rows, with a different name in
        // its recipient column than in the history. Its selection spinner again holds only the
        // header entry.
        RecyclerView pickups = homeList(main, R.id.rl_dqj, QujianActivity.class, R.id.recyclerview_qujian, 6);
        row = rowOf(pickups, "44010003");
        assertEquals("张明", ((TextView) TestEnv.row(pickups, row).findViewById(R.id.tv_qjrname)).getText().toString());
        TestEnv.row(pickups, row).performClick();
        assertEquals(1, ((Spinner) open((Activity) pickups.getContext(), SelectRecipientsActivity.class).get().findViewById(R.id.spinner)).getCount());
    }
}
