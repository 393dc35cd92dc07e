/*
 * Checks the detail screens reached from the home lists and the history tab: the selection and
 * detail screens of a deposit, the pick-up detail with its tickable files, and the case-progress
 * screen. Each screen holds pager fragments, one listing steps and one listing files. page finds a
 * fragment's list by the fragment's class, and texts joins one column of every row with a vertical
 * bar so a whole list is compared in one assertion. The last test also leaves a screen while its
 * requests are still pending.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.AssignTest.homeList;
import static com.ixridex.cloudcabinet.AssignTest.list;
import static com.ixridex.cloudcabinet.AssignTest.open;
import static com.ixridex.cloudcabinet.AssignTest.rowOf;
import static com.ixridex.cloudcabinet.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.adapter.mycase.CailiaoAdapter;
import com.ixridex.cloudcabinet.view.activity.AnjianjinduDetailsActivity;
import com.ixridex.cloudcabinet.view.activity.CunjianActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.QujianActivity;
import com.ixridex.cloudcabinet.view.activity.QujianXiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import com.ixridex.cloudcabinet.view.activity.XiangqingActivity;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianjinduAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.anjianjinduBFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daiqujianAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daiqujianBFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiAFragment;
import com.ixridex.cloudcabinet.view.fragment.zuoyouhuadong.daizhipaiBFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Issue 5, jobs 3-5: the pages of an assignment, of a pick-up and of a case's progress. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** The list of the screen's pager page of the given fragment class, once it holds n rows. */
    private static RecyclerView page(AppCompatActivity a, Class<? extends Fragment> type, int listId, int n) {
        // Only fragments whose view exists qualify, so a pager page not yet created is skipped; if
        // none matches, the test fails with the class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return list(f.getView().<RecyclerView>findViewById(listId), n);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The texts of the given view in every row. */
    private static String texts(RecyclerView l, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getItemCount(); i++) {
            // Two rows with texts A and B give "A|B"; an empty list gives an empty string.
            b.append(i == 0 ? "" : "|").append(((TextView) TestEnv.row(l, i).findViewById(id)).getText());
        }
        return b.toString();
    }

    @Test
    public void assignmentScreensShowStepsAndFiles() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        RecyclerView deposits = homeList(main, R.id.rl_dzp, CunjianActivity.class, R.id.recyclerview_cunjian, 4);
        TestEnv.tapRow(deposits, rowOf(deposits, "44010001"));
        SelectRecipientsActivity sel = open((CunjianActivity) deposits.getContext(), SelectRecipientsActivity.class).get();
        // The step page (B fragment) and the file page (A fragment) of the same screen are read
        // separately.
        RecyclerView steps = page(sel, daizhipaiBFragment.class, R.id.recyclerview_lzjldetail, 1);
        assertEquals("张明存件于一号楼大厅柜组A区03号格", texts(steps, R.id.tv_content));
        RecyclerView files = page(sel, daizhipaiAFragment.class, R.id.list_qingdan, 2);
        assertEquals("44010001|44010002", texts(files, R.id.anhao));
        assertEquals("(2026)粤0112民初1号|(2026)粤0112民初1号", texts(files, R.id.tv_item_selectrecipients));
        assertEquals("张明|张明", texts(files, R.id.tv_handlerName));
        // tv_xiabiao holds each file's 1-based position in the list.
        assertEquals("1|2", texts(files, R.id.tv_xiabiao));

        // A row in a finished state opens XiangqingActivity instead of the selection screen.
        TestEnv.tapRow(deposits, rowOf(deposits, "44010004"));
        XiangqingActivity done = TestEnv.next((CunjianActivity) deposits.getContext(), XiangqingActivity.class);
        assertEquals("202611250003", text(done, R.id.tv_fwlshcontent));
        steps = page(done, daizhipaiBFragment.class, R.id.recyclerview_lzjldetail, 3);
        assertEquals("张明存件于二号楼三层柜组05号格|张明指派李华取件|李华已取件", texts(steps, R.id.tv_content));
        files = page(done, daizhipaiAFragment.class, R.id.list_qingdan, 1);
        assertEquals("44010004", texts(files, R.id.anhao));
    }

    @Test
    public void pickUpDetailShowsStepsAndTickableFiles() {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        RecyclerView pickups = homeList(main, R.id.rl_dqj, QujianActivity.class, R.id.recyclerview_qujian, 5);
        TestEnv.row(pickups, rowOf(pickups, "44010010")).performClick();
        ActivityController<QujianXiangqingActivity> c = open((Activity) pickups.getContext(), QujianXiangqingActivity.class);
        QujianXiangqingActivity detail = c.get();
        assertEquals("202612080010", text(detail, R.id.tv_fwlshcontent));
        RecyclerView steps = page(detail, daiqujianBFragment.class, R.id.recyclerview_lzjldetail, 3);
        assertEquals("陈静存件于二号楼三层柜组11号格|陈静指派张明取件|张明已取件", texts(steps, R.id.tv_content));
        RecyclerView files = page(detail, daiqujianAFragment.class, R.id.list_qingdan, 1);
        assertEquals("44010010", texts(files, R.id.tv_wenjianhao));
        assertEquals("(2026)粤0112民初4号", texts(files, R.id.tv_anhao));
        // The file row's checkbox must be tappable and must keep the tick until the screen is
        // left.
        CheckBox tick = TestEnv.row(files, 0).findViewById(R.id.cb_qjselect);
        assertTrue(tick.isClickable());
        tick.performClick();
        assertTrue(tick.isChecked());

        // back on the screen the file shows unticked, and confirming asks for a file rather than sending the old tick
        c.pause().stop().restart().resume();
        // The list is fetched again so the assertion reads the rows as shown after the return.
        files = page(detail, daiqujianAFragment.class, R.id.list_qingdan, 1);
        assertFalse(((CheckBox) TestEnv.row(files, 0).findViewById(R.id.cb_qjselect)).isChecked());
        ((View) files.getParent()).findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caseProgressShowsHeaderCaseStepsFileStepsAndFile() throws Exception {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ((RadioButton) main.findViewById(R.id.rb_liuzhuanjilu)).setChecked(true);
        TestEnv.layout(main);
        View myCase = main.findViewById(R.id.s_framer);
        // s_cailiao switches the history container to the materials list, which uses the same
        // recyclerview_notice id.
        main.findViewById(R.id.s_cailiao).performClick();
        RecyclerView[] shown = new RecyclerView[1];
        // The one-element array lets the lambda hand back the list it found. Checking for
        // CailiaoAdapter waits out the history adapter that used the same view id.
        TestEnv.waitFor(() -> (shown[0] = myCase.findViewById(R.id.recyclerview_notice)) != null
                && shown[0].getAdapter() instanceof CailiaoAdapter);
        RecyclerView materials = list(shown[0], 9);
        int row = -1;
        // row < 0 in the loop condition stops at the first match; contentEquals compares the
        // CharSequence from getText without converting it.
        for (int i = 0; row < 0 && i < materials.getAdapter().getItemCount(); i++) {
            if ("材料编号：44010010".contentEquals(((TextView) TestEnv.row(materials, i).findViewById(R.id.i_no)).getText())) row = i;
        }
        TestEnv.row(materials, row).performClick();
        AnjianjinduDetailsActivity detail = TestEnv.next(main, AnjianjinduDetailsActivity.class);
        assertEquals("(2026)粤0112民初4号", text(detail, R.id.tv_bianhao));
        assertEquals("2026-12-07 09:00:00", text(detail, R.id.tv_yijiaotime));
        assertEquals("张明", text(detail, R.id.tv_faguan));
        assertEquals("民一庭", text(detail, R.id.tv_bumen));
        assertEquals("张明", text(detail, R.id.tv_chiyouren));
        // Both step lists share one id: the activity lookup here returns the case-step list, while
        // page searches only inside the B fragment for the file steps.
        RecyclerView caseSteps = list(detail, R.id.recyclerview_lzjldetail, 2);
        assertEquals("立案登记|收件签收", texts(caseSteps, R.id.tv_content));
        RecyclerView fileSteps = page(detail, anjianjinduBFragment.class, R.id.recyclerview_lzjldetail, 2);
        assertEquals("陈静存件于二号楼三层柜组|张明已取件", texts(fileSteps, R.id.tv_content));
        RecyclerView file = page(detail, anjianjinduAFragment.class, R.id.list_qingdan, 1);
        assertEquals("44010010", texts(file, R.id.tv_bianhao));
        assertEquals("张明", texts(file, R.id.tv_chiyouren));
        assertEquals("已收件", texts(file, R.id.tv_zhuangtai));

        // leaving the screen while its requests hang, before they fail: the failures find no screen, and nothing crashes
        int port = TestEnv.server.port();
        TestEnv.stopServer();
        // The socket listens with a backlog of 50 but never accepts, so the app's connections get
        // no answer. Closing it at the end of the block ends those connections, and the requests
        // fail after the screen is gone.
        try (ServerSocket hanging = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            TestEnv.row(materials, row).performClick();
            ActivityController<AnjianjinduDetailsActivity> left = open(main, AnjianjinduDetailsActivity.class);
            TestEnv.layout(left.get());
            // The screen is destroyed while its requests are still pending.
            left.pause().stop().destroy();
        }
        // Gives the failure callbacks time to run; the test passes only if none of them throws.
        TestEnv.settle(500);
    }
}
