/*
 * Runs each home-tab job through the real activities with Robolectric, against the server that
 * TestEnv starts before each test and stops after it. The jobs cover summary counts, the deposit,
 * pick-up, overdue and in-progress lists, file express, face-to-face signing and pick-up, the QR
 * screens, statistics, and transfer hand-overs answered by pushes. Helpers stand in for what touch
 * cannot do here: pressing Enter in a search box, returning a scan, reading a shown QR code back,
 * calling the server as another device would, and sending the push broadcast. Most waits poll for
 * a list size or a toast, because requests finish asynchronously.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.row;
import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixridex.cloudcabinet.adapter.CunjianAdapter;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.CunjianActivity;
import com.ixridex.cloudcabinet.view.activity.DangmiancunjianActivity;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.QrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QuJianRecordQrcodeActivity;
import com.ixridex.cloudcabinet.view.activity.QujianActivity;
import com.ixridex.cloudcabinet.view.activity.QujianXiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.SelectRecipientsActivity;
import com.ixridex.cloudcabinet.view.activity.StatisticsActivity;
import com.ixridex.cloudcabinet.view.activity.XiangqingActivity;
import com.ixridex.cloudcabinet.view.activity.YuqiweiquActivity;
import com.ixridex.cloudcabinet.view.activity.ZaiBanActivity;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

/** Issue 4: the home tab's jobs, through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    // ---- helpers ----

    private static MainActivity home(String user) {
        // Every account here logs in with the same password; only the user number changes.
        return TestEnv.login(user, "123456").get();
    }

    /** Logs 张明 in, stores the feature flags as the auth redirect would, and opens MainActivity anew. */
    private static MainActivity homeWithFlags(boolean php001, boolean fps002) {
        // The flags are saved after login and before MainActivity is built, so the new activity
        // starts with them. The activity that login returned is left as it was.
        TestEnv.login("440112001", "123456");
        SharedPreferencesUtil.savePHP_001(RuntimeEnvironment.getApplication(), php001);
        SharedPreferencesUtil.saveFPS_002(RuntimeEnvironment.getApplication(), fps002);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return TestEnv.next(from, type);
    }

    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView l = a.findViewById(id);
        // Waits for exactly this many rows, unlike AssignTest.list, so it can also confirm a list
        // shrinking to 0 or 1.
        waitFor(() -> count(l) == rows);
        return l;
    }

    /** Rows of a list, without a load-more footer. */
    private static int count(RecyclerView l) {
        RecyclerView.Adapter<?> ad = l.getAdapter();
        // Adapters that are not BaseQuickAdapter are counted by getItemCount.
        return ad instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) ad).getData().size() : ad.getItemCount();
    }

    /** Types into a search box and presses Enter, as the keyboard does. */
    private static void enter(Activity a, String text) {
        EditText e = a.findViewById(R.id.et_search);
        e.setText(text);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric answers getCurrentFocus() from this
        // Down and up are both dispatched, as a real key press produces the pair.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Delivers a scan to the screen that started the scanner, as a finished capture does. */
    private static void scan(Activity host, String code, String chooseType) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), started.getComponent().getClassName());
        // The result carries result_type 1 and the code in result_string. chooseType is set only
        // when the caller gives one, as the home scanner's qianshou or qujian does.
        Intent data = new Intent().putExtra("result_type", 1).putExtra("result_string", code);
        if (chooseType != null) data.putExtra("chooseType", chooseType);
        // receiveResult matches the result to the started capture intent, so the host's
        // onActivityResult sees it; idle then runs whatever that queued.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Reporting null as the class name turns "nothing started" into a readable assertion
        // failure instead of a NullPointerException.
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /** Reads the QR code shown in an ImageView back into text. */
    private static String qr(Activity a, int id) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills px row by row with width * height ARGB values, the layout that
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The images are whole generated codes: read them as such, since with some contents the logo in the
        // middle defeats the reader's search for the code in a photo.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        try {
            // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes
            // it. Any failure, including finding no code, becomes an AssertionError that keeps the
            // cause.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                    hints).getText();
        } catch (Exception e) {
            throw new AssertionError("no readable QR code", e);
        }
    }

    /** A call to the stand-in made by another party (e.g. the recipient's device); answers the payload. */
    private static String serverGet(String pathAndQuery) throws Exception {
        // /cabinetservice is prefixed to the given path, so callers pass paths such as
        // /transfer/Transfer.asmx/...; try-with-resources closes the stream.
        try (InputStream in = new URL("http://" + TestEnv.hostPort() + "/cabinetservice" + pathAndQuery).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            String xml = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The regex keeps the text inside the outer string element and drops the rest. &quot;
            // is unescaped before &amp;, so an escaped "&amp;quot;" ends as "&quot;" rather than
            // as a quote character.
            return xml.replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1").replace("&quot;", "\"").replace("&amp;", "&");
        }
    }

    private static void transferPush(String id, String reqType, String text) {
        // The action plus the extras id, data and reqType form the push the transfer screens
        // listen for; idle delivers the broadcast to the registered receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ixridex.cloudcabinet.TransferMessage")
                .putExtra("id", id).putExtra("data", text).putExtra("reqType", reqType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    /** Job 1: counts (GetFileInfo, or GetFileInfoCnt with FPS_002), the cabinet marquee, name and department. */
    @Test
    public void homeSummaryShowsCountsCabinetsNameAndDepartment() {
        MainActivity main = home("440112001");
        // Waiting on the pick-up count first gives the summary request time to arrive.
        waitFor(() -> "3".equals(TestEnv.text(main, R.id.tv_dqjnum)));
        assertEquals("1", TestEnv.text(main, R.id.tv_dzpnum));
        assertEquals("张明", TestEnv.text(main, R.id.tv_name));
        assertEquals("第一人民法院--民一庭", TestEnv.text(main, R.id.tv_department));
        // The marquee may fill later than the counts, so it gets its own wait.
        waitFor(() -> TestEnv.text(main, R.id.marqueetext).length() > 0);
        assertEquals("一号楼大厅柜组空闲20格；二号楼三层柜组空闲11格；", TestEnv.text(main, R.id.marqueetext));
        // Without the flags the in-progress row stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rl_zb).getVisibility());

        MainActivity cnt = homeWithFlags(true, true);
        // With FPS_002 the to-assign count shows two numbers, as 1/4, and the in-progress row
        // appears with its own count.
        waitFor(() -> "1/4".equals(TestEnv.text(cnt, R.id.tv_dzpnum)));
        assertEquals("3", TestEnv.text(cnt, R.id.tv_dqjnum));
        assertEquals("2", TestEnv.text(cnt, R.id.tv_zbnum));
        assertEquals(View.VISIBLE, cnt.findViewById(R.id.rl_zb).getVisibility());
    }

    /** Job 2: deposit records, paged list, search by number and by scan, rows open by state. */
    @Test
    public void depositRecordsListSearchAndOpenByState() {
        CunjianActivity c = open(home("440112001"), R.id.rl_dzp, CunjianActivity.class);
        // There are four records, and row 1 is a grouped one whose count is appended to its file
        // number.
        RecyclerView l = list(c, R.id.recyclerview_cunjian, 4);
        assertEquals("44010003", text(row(l, 0), R.id.tv_filenum));
        assertEquals("44010001--(存件数+2)", text(row(l, 1), R.id.tv_filenum));
        // A row awaiting assignment opens the selection screen.
        TestEnv.tapRow(l, 1);
        started(c, SelectRecipientsActivity.class);

        // A search by number narrows the list to the one received file.
        enter(c, "44010004");
        l = list(c, R.id.recyclerview_cunjian, 1);
        assertEquals("已收件", text(row(l, 0), R.id.tv_state));
        c.findViewById(R.id.iv_saoma).performClick();
        scan(c, "44010011", null);
        RecyclerView found = l;
        // The search and the scan both yield one row, so the count alone cannot tell them apart;
        // the wait also checks the adapter's FileNo.
        waitFor(() -> count(found) == 1 && "44010011".equals(((CunjianAdapter) found.getAdapter()).getmList().get(0).get("FileNo")));
        assertEquals("44010011", text(row(l, 0), R.id.tv_filenum));

        // This record is in a finished state and opens the detail screen, with one file and three
        // steps.
        TestEnv.tapRow(l, 0);
        XiangqingActivity x = TestEnv.next(c, XiangqingActivity.class);
        assertEquals("202610200008", TestEnv.text(x, R.id.tv_fwlshcontent));
        assertEquals("陈静", TestEnv.text(x, R.id.tv_sjrcontent));
        RecyclerView files = list(x, R.id.recyclerview_zlqd, 1);
        assertEquals("44010011", text(row(files, 0), R.id.anhao));
        assertEquals("(2026)粤0112民初5号", text(row(files, 0), R.id.tv_item_selectrecipients));
        RecyclerView steps = x.findViewById(R.id.recyclerview_lzjldetail);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 3);
    }

    /** Job 3: pick-up records, search, rows open by state, pick-up QR by cabinet type. */
    @Test
    public void pickupRecordsListSearchOpenAndQrCodes() throws Exception {
        QujianActivity q = open(home("440112001"), R.id.rl_dqj, QujianActivity.class);
        RecyclerView l = list(q, R.id.recyclerview_qujian, 5);
        assertEquals("44010007", text(row(l, 0), R.id.tv_filenum));
        // Row 0 opens the selection screen and row 2 the pick-up detail, depending on each
        // record's state.
        row(l, 0).performClick();
        started(q, SelectRecipientsActivity.class);
        row(l, 2).performClick();
        QujianXiangqingActivity d = TestEnv.next(q, QujianXiangqingActivity.class);
        assertEquals("202612080010", TestEnv.text(d, R.id.tv_fwlshcontent));
        list(d, R.id.recyclerview_zlqd, 1);

        // ll_pickup_file opens a QR screen: a single code for row 0, and for row 1 a two-segment
        // screen holding identity and pick-up codes.
        row(l, 0).findViewById(R.id.ll_pickup_file).performClick();
        QrcodeActivity single = TestEnv.next(q, QrcodeActivity.class);
        assertEquals("取件二维码", TestEnv.text(single, R.id.tv_title));
        assertEquals("202612110005", qr(single, R.id.iv_code));

        row(l, 1).findViewById(R.id.ll_pickup_file).performClick();
        QuJianRecordQrcodeActivity two = TestEnv.next(q, QuJianRecordQrcodeActivity.class);
        waitFor(() -> ((ImageView) two.findViewById(R.id.iv_code)).getDrawable() != null);
        // substring(7) skips a seven-character prefix, the length of the BASE64_ prefix that
        // identityAndDepositCodeQr checks on identity codes. The rest is Base64 that must begin
        // with this user's ids.
        String identity = new String(Base64.decode(qr(two, R.id.iv_code).substring(7), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(identity, identity.startsWith("1001|440112001|"));
        ((ViewGroup) two.findViewById(R.id.seg_qr_code)).getChildAt(1).performClick();
        // Tapping the second segment changes the title and shows a second image, iv_qujian_code.
        assertEquals("取件二维码", TestEnv.text(two, R.id.tv_title));
        assertEquals("202612100004", qr(two, R.id.iv_qujian_code));

        q.findViewById(R.id.iv_saoma).performClick();
        scan(q, "44010010", null);
        waitFor(() -> count(l) == 1 && "44010010".equals(text(row(l, 0), R.id.tv_filenum)));
        TestEnv.settle(300); // the scan's request also ends (and stops the spinner) before the pull
        SwipeRefreshLayout swipe = q.findViewById(R.id.swipe_refresh_qujian);
        // A pull gesture cannot be performed here, so the spinner is started and onRefresh called
        // directly. The list must still hold only the scanned record.
        swipe.setRefreshing(true);
        q.onRefresh(); // pulled down: the scanned search is asked again
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(1, count(l));

        // A typed search replaces the scanned one.
        enter(q, "44010009");
        waitFor(() -> count(l) == 1 && "44010009".equals(text(row(l, 0), R.id.tv_filenum)));
    }

    /** Job 4: overdue pick-ups, list and search. */
    @Test
    public void overdueListAndSearch() {
        YuqiweiquActivity y = open(home("440112001"), R.id.iv_yqwq, YuqiweiquActivity.class);
        RecyclerView l = list(y, R.id.recyclerview_yuqi, 1);
        assertEquals("44010008", text(row(l, 0), R.id.tv_filenum));
        ((EditText) y.findViewById(R.id.et_search)).setText("44010005");
        // The search button and Enter both run a search; this number matches no overdue record, so
        // the list empties.
        y.findViewById(R.id.iv_search).performClick();
        list(y, R.id.recyclerview_yuqi, 0);
        enter(y, "202611010006");
        l = list(y, R.id.recyclerview_yuqi, 1);
        row(l, 0).performClick();
        started(y, SelectRecipientsActivity.class);
        y.findViewById(R.id.iv_saoma).performClick();
        scan(y, "AB1", null); // too short to be a file number: the box keeps its text
        assertEquals("202611010006", TestEnv.text(y, R.id.et_search));
        // The list keeps its previous result of one row.
        list(y, R.id.recyclerview_yuqi, 1);
    }

    /** Job 5: in-progress records (PHP_001), list, search, a row opens the details. */
    @Test
    public void inProgressListSearchAndDetails() {
        // PHP_001 alone, without FPS_002, is enough to open the in-progress screen.
        ZaiBanActivity z = open(homeWithFlags(true, false), R.id.rl_zb, ZaiBanActivity.class);
        RecyclerView l = list(z, R.id.recycler, 2);
        assertEquals("44010010", text(row(l, 0), R.id.tv_filenum));
        enter(z, "44010009");
        waitFor(() -> count(l) == 1 && "44010009".equals(text(row(l, 0), R.id.tv_filenum)));
        z.findViewById(R.id.iv_saoma).performClick();
        // A scan too short to be a file number must leave the search text as it was.
        scan(z, "AB1", null);
        assertEquals("44010009", TestEnv.text(z, R.id.et_search));
        row(l, 0).performClick();
        XiangqingActivity x = TestEnv.next(z, XiangqingActivity.class);
        assertEquals("202611150007", TestEnv.text(x, R.id.tv_fwlshcontent));
        list(x, R.id.recyclerview_zlqd, 1);
    }

    /**
     * Job 6: file express, scanned files, duplicates dropped, address required, deposit made; rows removed after a
     * refused submit are not sent again.
     */
    @Test
    public void fileExpressDepositsScannedFiles() {
        DangmiancunjianActivity d = open(home("440112001"), R.id.iv_dmcj, DangmiancunjianActivity.class);
        // The address is checked first, before any file is added.
        d.findViewById(R.id.rl_confirm).performClick();
        toast("请输入取件地址！");
        TestEnv.type(d, R.id.et_address, "民一庭办公室");
        d.findViewById(R.id.rl_fileadd).performClick();
        scan(d, "44010001", null);
        RecyclerView l = list(d, R.id.recyclerview_dangmiancunjian, 1);
        d.findViewById(R.id.rl_fileadd).performClick();
        scan(d, "44010003", null);
        list(d, R.id.recyclerview_dangmiancunjian, 2);
        d.findViewById(R.id.rl_confirm).performClick();
        // Submit is refused because a scanned file is already in circulation.
        toast("材料44010001正在流转中!");
        // Removing the first row moves the other one to position 0, so row 0 is tapped twice to
        // clear both.
        row(l, 0).findViewById(R.id.iv_reduce).performClick();
        row(l, 0).findViewById(R.id.iv_reduce).performClick();
        assertEquals(0, count(l));
        d.findViewById(R.id.rl_confirm).performClick();
        toast("请先添加材料!"); // the stand-in got no file number

        d.findViewById(R.id.rl_fileadd).performClick();
        scan(d, "44010012", null);
        list(d, R.id.recyclerview_dangmiancunjian, 1);
        d.findViewById(R.id.rl_fileadd).performClick();
        scan(d, "44010010", null);
        list(d, R.id.recyclerview_dangmiancunjian, 2);
        d.findViewById(R.id.rl_fileadd).performClick();
        scan(d, "44010012", null);
        // Scanning a number already listed is refused with a toast and adds no row.
        toast("重复了");
        assertEquals(2, count(l));

        d.findViewById(R.id.rl_confirm).performClick();
        toast("提交成功!");
        // A successful submit closes the screen and opens the deposit list, whose top row is the
        // new group with the typed address.
        assertTrue(d.isFinishing());
        CunjianActivity c = TestEnv.next(d, CunjianActivity.class);
        RecyclerView deposits = list(c, R.id.recyclerview_cunjian, 5);
        assertEquals("44010012--(存件数+2)", text(row(deposits, 0), R.id.tv_filenum));
        assertEquals("民一庭办公室", text(row(deposits, 0), R.id.tv_cjdznum));
    }

    /** Job 7: face-to-face sign (signFile) and pick-up (PickupInfo) from the home scanner. */
    @Test
    public void faceToFaceSignAndPickup() {
        MainActivity main = home("440112001");
        main.findViewById(R.id.iv_dmqj).performClick();
        // chooseType qianshou makes the scan a signing, and the positive button confirms it.
        scan(main, "44010013", "qianshou");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认签收材料编号为《44010013》的材料?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("签收成功！");

        main.findViewById(R.id.iv_dmqj).performClick();
        // qujian makes the scan a pick-up; the same code scanned a second time must be refused.
        scan(main, "202612100004", "qujian");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("材料编号：202612100004 确认已收件吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("签收成功!");
        main.findViewById(R.id.iv_dmqj).performClick();
        scan(main, "202612100004", "qujian");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("该文件已被取走!");
        main.findViewById(R.id.iv_dmqj).performClick();
        // The code AB12 is answered with an error dialog rather than a confirmation.
        scan(main, "AB12", "qianshou");
        assertEquals("您扫描的不是材料二维码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Job 8: identity QR (GetQRCode) and deposit-code QR (IDType 1). */
    @Test
    public void identityAndDepositCodeQr() {
        MainActivity main = home("440112001");
        main.findViewById(R.id.iv_sfsb).performClick();
        // The identity screen starts only after a request, so the test polls with peek, which
        // leaves the intent for next() to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        QrcodeActivity id = TestEnv.next(main, QrcodeActivity.class);
        assertEquals("身份识别二维码", TestEnv.text(id, R.id.tv_title));
        // The shown image must encode exactly the data extra passed to the screen.
        assertEquals(id.getIntent().getStringExtra("data"), qr(id, R.id.iv_code));
        assertTrue(qr(id, R.id.iv_code).startsWith("BASE64_"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_code).getVisibility());
        QrcodeActivity code = open(main, R.id.iv_code, QrcodeActivity.class);
        assertEquals("存件二维码", TestEnv.text(code, R.id.tv_title));
        // The deposit code is M followed by 18 digits.
        assertTrue(qr(code, R.id.iv_code).matches("M\\d{18}"));

        MainActivity other = home("440112002"); // IDType 0, AuthType 0
        // This account sees neither the deposit-code button nor the identity screen.
        assertEquals(View.GONE, other.findViewById(R.id.iv_code).getVisibility());
        other.findViewById(R.id.iv_sfsb).performClick();
        toast("该功能暂未开放！");
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    /** Job 9: statistics (FPS_002) from the four lists. */
    @Test
    public void statisticsFromTheFourLists() {
        MainActivity main = homeWithFlags(true, true);
        // Each entry holds the list button, its screen class, the expected statistics title and
        // the expected row count.
        Object[][] cases = {{R.id.rl_dzp, CunjianActivity.class, "存件统计", 3},
                {R.id.rl_dqj, QujianActivity.class, "取件统计", 2},
                {R.id.iv_yqwq, YuqiweiquActivity.class, "逾期统计", 1},
                {R.id.rl_zb, ZaiBanActivity.class, "在办统计", 2}};
        for (Object[] c : cases) {
            // The cast to Class<Activity> is unchecked because the array holds plain Objects.
            @SuppressWarnings("unchecked")
            Activity screen = open(main, (Integer) c[0], (Class<Activity>) c[1]);
            StatisticsActivity s = open(screen, R.id.tv_statistics, StatisticsActivity.class);
            assertEquals(c[2], TestEnv.text(s, R.id.tv_title));
            list(s, R.id.recyclerview_statistics, (Integer) c[3]);
        }
    }

    /** Opens 张明's handed-over pick-up (202612080010), ticks its file and asks for a hand-over code. */
    private static QrcodeActivity handover(MainActivity main) {
        QujianActivity q = open(main, R.id.rl_dqj, QujianActivity.class);
        RecyclerView l = list(q, R.id.recyclerview_qujian, 5);
        // Row 2 is the pick-up handed to this user, and its detail shows the confirm button.
        row(l, 2).performClick();
        QujianXiangqingActivity d = TestEnv.next(q, QujianXiangqingActivity.class);
        RecyclerView files = list(d, R.id.recyclerview_zlqd, 1);
        View confirm = d.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Confirming with no file ticked only toasts; ticking and then confirming starts the QR
        // screen once the server answers.
        toast("请选择文件");
        row(files, 0).findViewById(R.id.cb_qjselect).performClick();
        confirm.performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        return TestEnv.next(d, QrcodeActivity.class);
    }

    /** Job 10: face-to-face handover, TransferInit's code as 当面签收二维码. */
    @Test
    public void handoverShowsTransferCode() {
        QrcodeActivity qr = handover(home("440112001"));
        assertEquals("当面签收二维码", TestEnv.text(qr, R.id.tv_title));
        String code = qr.getIntent().getStringExtra("data");
        // The hand-over code is F followed by 17 digits, the same text the image encodes.
        assertTrue(code, code.matches("F\\d{17}"));
        assertEquals(code, qr(qr, R.id.iv_code));
    }

    /** Job 11: the recipient scans, the push reaches the QR screen, the holder confirms (TransferConfirm). */
    @Test
    public void transferPushConfirmedOnQrScreen() throws Exception {
        QrcodeActivity qr = handover(home("440112001"));
        // The recipient side asks the server for the transfer directly, and the server answers 1.
        assertEquals("1", serverGet("/transfer/Transfer.asmx/TransferReq?RecipientID=1002&TransferCode="
                + qr.getIntent().getStringExtra("data")));
        TestEnv.pauseAndResume(qr);
        // The count of shown dialogs is taken just before the push, so exactly one new dialog can
        // be asserted.
        int shown = ShadowDialog.getShownDialogs().size();
        transferPush("1", "REQ_01", "李华申请接收材料《44010010》，是否同意移交？");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("李华申请接收材料《44010010》，是否同意移交？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // OK sends the confirmation; the screen closes and the server then reports this user is no
        // longer the owner.
        dialog.findViewById(R.id.tv_ok).performClick();
        toast("移交成功");
        assertTrue(qr.isFinishing());
        assertTrue(serverGet("/GetFileReverseInfo.asmx/GetFileReverseDetail?SerialNo=202612080010").contains("\"IsOwner\":\"0\""));
    }

    /** Job 11, other answers: cancel (TransferCancel) on the pick-up QR screen, and the OK-only notice. */
    @Test
    public void transferPushCancelledAndNoticeOnPickupQrScreen() throws Exception {
        QujianActivity q = open(home("440112001"), R.id.rl_dqj, QujianActivity.class);
        row(list(q, R.id.recyclerview_qujian, 5), 1).findViewById(R.id.ll_pickup_file).performClick();
        QuJianRecordQrcodeActivity two = TestEnv.next(q, QuJianRecordQrcodeActivity.class);
        // A transfer of 44010009 by initiator 1001 is started on the server, so a push can refer
        // to it.
        assertTrue(serverGet("/transfer/Transfer.asmx/TransferInit?InitiatorID=1001&FileNo=44010009").contains("\"Code\":\"1\""));
        TestEnv.pauseAndResume(two);
        int shown = ShadowDialog.getShownDialogs().size();
        transferPush("1", "REQ_01", "李华申请接收材料《44010009》，是否同意移交？");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The cancel button declines the request and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quxiao).performClick();
        toast("已取消移交");
        assertTrue(two.isFinishing());

        QrcodeActivity one = handover(home("440112001")); // the second transfer of this server
        // A REQ_02 push shows a notice with only an OK button, so tv_quxiao is absent.
        transferPush("2", "REQ_02", "请确认移交");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(null, notice.findViewById(R.id.tv_quxiao));
        notice.findViewById(R.id.tv_ok).performClick();
        // OK on the notice shows a toast and closes the QR screen.
        toast("对方尚未扫码确认");
        assertTrue(one.isFinishing());
    }
}
