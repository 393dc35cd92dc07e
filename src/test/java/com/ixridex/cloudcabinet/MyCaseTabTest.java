/*
 * Drives MainActivity's my-cases page under Robolectric against a local HTTP server that setUp
 * starts and tearDown stops for every test. Each test logs in and selects the page through
 * openMyCases, switches tabs with tab, and counts rows through the current list's adapter. It
 * checks each screen the page opens by taking the next started Intent from the activity's shadow
 * in started. Child screens are built from that Intent, or their result is handed back with
 * receiveResult as a finishing child would hand it. Helpers look the list up again through
 * s_framer on every call, because a tab switch puts a new RecyclerView in the frame.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixridex.cloudcabinet.bean.GetHisInfo;
import com.ixridex.cloudcabinet.view.activity.AnjianjinduDetailsActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.MyCaseHistoryRecordSearchActivity;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QujianXiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

/** Issue 6: the my-cases tab (流转 / 材料 / 卷宗, search, scan) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyCaseTabTest {
    /**
     * The activity under test, set only by openMyCases; every helper reads views from it, so each
     * test calls openMyCases before anything else.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh server for every test, so every test starts by logging in again.
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** Logs in as 张明 and opens the my-cases page; waits for the default 流转 list. */
    private void openMyCases() {
        // get() returns the MainActivity that TestEnv.login's controller built for this account.
        main = TestEnv.login("440112001", "123456").get();
        ((RadioButton) main.findViewById(R.id.rb_liuzhuanjilu)).setChecked(true);
        // The page is laid out before the wait, because the wait reads rows from the page's list.
        TestEnv.layout(main);
        // list() is null until the page's frame exists, so the null check comes before rows(); the
        // wait ends once the first 流转 reply has filled at least one row.
        waitFor(() -> list() != null && rows() > 0);
    }

    /** Rows of the current tab's list (without the load-more footer of BaseQuickAdapter lists). */
    private int rows() {
        // The raw Adapter type lets one helper count rows for every tab's list, whichever adapter
        // class the tab uses.
        RecyclerView.Adapter a = list().getAdapter();
        return a instanceof BaseQuickAdapter ? ((BaseQuickAdapter) a).getData().size() : a.getItemCount();
    }

    private RecyclerView list() {
        // The frame is looked up on each call: a tab switch replaces its RecyclerView, so a cached
        // list would still show the old tab.
        View frame = main.findViewById(R.id.s_framer);
        return frame == null ? null : (RecyclerView) frame.findViewById(R.id.recyclerview_notice);
    }

    /** Switches to a tab (s_liuzhuan / s_cailiao / s_anjuan) and waits for its rows. */
    private RecyclerView tab(int id, int rows) {
        // Keeping the old list lets the wait tell the new tab's list apart from the previous one;
        // without it, an old list with the same row count would end the wait at once.
        final RecyclerView old = list();
        main.findViewById(id).performClick();
        waitFor(() -> {
            // Laying out inside the wait lets the new list create child views, which getChildCount
            // checks so that TestEnv.row can reach them.
            TestEnv.layout(main);
            return list() != old && rows() == rows && list().getChildCount() > 0;
        });
        return list();
    }

    private Intent started(Class<?> type) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each Intent can be
        // checked only once and calls see started screens in order.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        // Compares the target component's class name, so the extras read afterwards come from the
        // screen the test expects.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** SerialNo of a row of the 流转 list. */
    private String serial(int row) {
        // The cast to the 流转 bean holds only while the 流转 tab is showing; on other tabs the
        // adapter holds other item types.
        return ((GetHisInfo.DataBean) ((BaseQuickAdapter) list().getAdapter()).getItem(row)).getSerialNo();
    }

    private String box() {
        // et_shuru is the page's search box; tests compare its text with what a search or scan put
        // there.
        return TestEnv.text(main, R.id.et_shuru);
    }

    @Test
    public void transferHistoryListsRecordsAndOpensAssignDetailAndPickupCode() {
        openMyCases();
        RecyclerView list = list();
        // This account has nine 流转 records, so a count of 9 means nothing has filtered the list.
        assertEquals(9, rows());
        View first = TestEnv.row(list, 0);
        assertEquals("流转中", text(first, R.id.tv_state));
        assertEquals("44010007", text(first, R.id.tv_filenum));
        assertEquals("赵敏", text(first, R.id.tv_cjrnum));
        // The second row's file number carries a count suffix appended to the plain number.
        assertEquals("44010005--(存件数+2)", text(TestEnv.row(list, 1), R.id.tv_filenum));

        // The first and third rows open different screens; each one is checked through the Intent
        // it started.
        first.performClick();
        Intent assign = started(SelectRecipientsActivity.class);
        assertEquals("44010007", assign.getStringExtra("title"));
        assertEquals("202612110005", assign.getStringExtra("SerialNo"));

        TestEnv.row(list, 2).performClick();
        Intent detail = started(QujianXiangqingActivity.class);
        assertEquals("202612080010", detail.getStringExtra("SerialNo"));
        assertEquals("二号楼三层柜组11号格", detail.getStringExtra("wsCabinetAddress"));

        // ll_pickup_file inside the row opens the pick-up code screen; QrcodeActivity is built
        // from the captured Intent so its title can be read.
        first.findViewById(R.id.ll_pickup_file).performClick();
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, started(QrcodeActivity.class)).setup().get();
        assertEquals("取件二维码", TestEnv.text(qr, R.id.tv_title));
        // The code screen gets the row's serial number as its data extra.
        assertEquals("202612110005", qr.getIntent().getStringExtra("data"));
    }

    @Test
    public void materialsTabListsOwnMaterialsAndOpensProgress() {
        openMyCases();
        // leaving the 卷宗 tab before its list arrives: the late reply finds the tab gone, and nothing crashes
        main.findViewById(R.id.s_anjuan).performClick();
        // Idling the main looper runs what the 卷宗 click queued before the 材料 tab is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // Ten material rows are expected for this account.
        RecyclerView list = tab(R.id.s_cailiao, 10);
        View first = TestEnv.row(list, 0);
        assertEquals("案件号：(2026)粤0112民初5号", text(first, R.id.i_name));
        assertEquals("材料编号：44010013", text(first, R.id.i_no));
        assertEquals("待存件", text(first, R.id.i_type));
        first.performClick();
        Intent i = started(AnjianjinduDetailsActivity.class);
        assertEquals("44010013", i.getStringExtra("fileNo"));
        // state is passed as a String extra, not an int.
        assertEquals("4", i.getStringExtra("state"));
    }

    @Test
    public void caseFilesTabOpensProgressAndTransfersTickedOwnFilesByQrCode() throws Exception {
        openMyCases();
        // Five case-file rows are expected on the 卷宗 tab.
        RecyclerView list = tab(R.id.s_anjuan, 5);
        View first = TestEnv.row(list, 0);
        assertEquals("(2026)粤0112民初4号", text(first, R.id.tv_anjianID));
        assertEquals("收件签收", text(first, R.id.tv_zhuangtai));
        // The click goes to ll_item inside the row; it opens progress with the case number as
        // caseNo.
        first.findViewById(R.id.ll_item).performClick();
        assertEquals("(2026)粤0112民初4号", started(AnjianjinduDetailsActivity.class).getStringExtra("caseNo"));

        ((CheckBox) main.findViewById(R.id.m_mianqian)).setChecked(true);
        // Ticking m_mianqian puts the tab into select mode, which the layout pass shows as the
        // yisong button becoming visible.
        TestEnv.layout(main);
        View yisong = main.findViewById(R.id.yisong);
        assertEquals(View.VISIBLE, yisong.getVisibility());
        yisong.performClick();
        // With nothing ticked, yisong only shows a toast and starts no screen.
        assertEquals("请选择！", ShadowToast.getTextOfLatestToast());
        // Row 1's check box stays hidden, so only rows 0 and 2 can be ticked.
        assertEquals(View.GONE, TestEnv.row(list, 1).findViewById(R.id.select_checkbox).getVisibility());
        TestEnv.row(list, 0).findViewById(R.id.select_checkbox).performClick();
        TestEnv.row(list, 2).findViewById(R.id.select_checkbox).performClick();
        yisong.performClick();
        // The QR Intent arrives only after a server reply, so it is waited for; the one-slot array
        // lets the lambda hand back the Intent it found, since a lambda can't assign a local.
        final Intent[] qr = new Intent[1];
        waitFor(() -> (qr[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(QrcodeActivity.class.getName(), qr[0].getComponent().getClassName());
        assertEquals("移送二维码", TestEnv.text(Robolectric.buildActivity(QrcodeActivity.class, qr[0]).setup().get(), R.id.tv_title));
        String code = qr[0].getStringExtra("data");
        // The transfer code is expected to start with F; the message shows the code if it doesn't.
        assertTrue(code, code.startsWith("F"));
        // the recipient's scan of that code reaches the transfer the app opened
        assertTrue(get("/transfer/Transfer.asmx/TransferReq?RecipientID=1002&TransferCode=" + code).contains(">1<"));
    }

    @Test
    public void searchRunsOnTheCurrentTabAndKeepsHistoryUntilCleared() {
        openMyCases();
        // With an empty box, the search icon shows a toast and runs no search.
        main.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入查询内容！", ShadowToast.getTextOfLatestToast());

        // Tapping the box opens the search screen; openSearch builds it from the captured Intent.
        MyCaseHistoryRecordSearchActivity search = openSearch();
        TestEnv.type(search, R.id.et_input_search, "44010005");
        search.findViewById(R.id.iv_search).performClick();
        // The search screen returns its text as a result, which returnFrom hands to the page.
        returnFrom(search);
        assertEquals("44010005", box());
        // One row is expected once the filtered reply arrives.
        waitFor(() -> rows() == 1);
        assertEquals("202612100004", serial(0));

        search = openSearch();
        RecyclerView chips = search.findViewById(R.id.rv_history_record);
        // The earlier search left one history chip.
        assertEquals(1, chips.getAdapter().getItemCount());
        // iv_delete clears every history chip.
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, chips.getAdapter().getItemCount());
        search.finish();
        // A new search screen still shows no history, so the clear reached beyond the old screen's
        // adapter.
        assertEquals(0, ((RecyclerView) openSearch().findViewById(R.id.rv_history_record)).getAdapter().getItemCount());
    }

    private MyCaseHistoryRecordSearchActivity openSearch() {
        // The box is not typed into in place: a click opens the search screen.
        main.findViewById(R.id.et_shuru).performClick();
        Intent i = started(MyCaseHistoryRecordSearchActivity.class);
        return Robolectric.buildActivity(MyCaseHistoryRecordSearchActivity.class, i).setup().get();
    }

    private void returnFrom(Activity child) {
        // The search screen must have finished itself; a screen that hasn't finished has no result
        // to hand back.
        assertTrue(child.isFinishing());
        // Hands the child's result code and Intent to the page, as Android does when a started
        // child finishes.
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void scannedCodeFiltersTheCurrentTab() {
        openMyCases();
        tab(R.id.s_anjuan, 5);
        // A code with the BASE64_ prefix; the assertion below shows the page puts the decoded text
        // in the box.
        String code = "BASE64_" + Base64.getEncoder().encodeToString("44019002".getBytes(StandardCharsets.UTF_8));
        scan(code);
        assertEquals("44019002", box());
        // On the 卷宗 tab the filter leaves one row; the layout pass inside the wait lets that row's
        // view exist.
        waitFor(() -> {
            TestEnv.layout(main);
            return rows() == 1;
        });
        assertEquals("(2026)粤0112民初2号", text(TestEnv.row(list(), 0), R.id.tv_anjianID));
    }

    @Test
    public void scanRejectsCodesNotStartingWithFourDigitsAndPassesPlainCodesAsTheyAre() {
        openMyCases();
        // AB1234 doesn't start with four digits, so it is refused with a dialog; the box stays
        // empty and all nine rows stay.
        scan("AB1234");
        assertEquals("请扫描正确的材料二维码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", box());
        assertEquals(9, rows());
        // A code of plain digits goes into the box unchanged and filters the list to one row.
        scan("44010009");
        assertEquals("44010009", box());
        waitFor(() -> rows() == 1);
        assertEquals("202611150007", serial(0));

        // a pull-to-refresh keeps the scanned code's filter that the box shows
        SwipeRefreshLayout swipe = main.findViewById(R.id.s_framer).findViewById(R.id.swipe_refresh_notice);
        // setRefreshing(true) only shows the spinner; the listener is read from the private
        // mListener field by reflection and called as a user's pull would call it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The spinner stops when the refresh reply has arrived.
        waitFor(() -> !swipe.isRefreshing());
        // Still one row, with the same serial: the refresh sent the box's filter again.
        assertEquals(1, rows());
        assertEquals("202611150007", serial(0));
    }

    private void scan(String code) {
        // iv_saoma opens CustomCaptureActivity with flag 2.
        main.findViewById(R.id.iv_saoma).performClick();
        Intent capture = started(CustomCaptureActivity.class);
        assertEquals(2, capture.getIntExtra("flag", 0));
        // A result_type of 1 with result_string gives the page a successful scan result, as the
        // capture screen would on finishing.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", code));
    }

    private static String get(String path) throws Exception {
        // Requests go to the same host and port the app uses, under /cabinetservice;
        // try-with-resources closes the stream.
        try (InputStream in = new URL("http://" + TestEnv.hostPort() + "/cabinetservice" + path).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // would make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
