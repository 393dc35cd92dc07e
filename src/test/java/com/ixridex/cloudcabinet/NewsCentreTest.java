/*
 * Opens the news centre from MainActivity's home tab and checks its paged list, read and unread
 * drawing, the detail screen and offline behaviour against a local server. setUp pins the JVM
 * default time zone to Asia/Shanghai so that times print the same on any machine, and tearDown
 * restores it after stopping the server. network sends a sticky connectivity broadcast, which the
 * screen receives as soon as it registers, so a test sets the network state before opening the
 * screen or changes it while the screen is open. Each news or detail screen is reached through
 * TestEnv.next from the Intent the previous screen started.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.text;
import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.NewscenterActivity;
import com.ixridex.cloudcabinet.view.activity.NewscenterDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

import stubserver.CabinetServer;

/** Issue 7: the news centre (home tab iv_xxzx): the user's messages, paged, unread and read apart, and reading one. */
@RunWith(RobolectricTestRunner.class)
public class NewsCentreTest {
    /**
     * The default zone saved in setUp, so tearDown can put it back and later tests format times as
     * before.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // The list and detail draw the server's receiptTimeSec as a time of a UTC+8 device.
        zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is set before the server and any screen format a
        // time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
        TimeZone.setDefault(zone);
    }

    /** The system's sticky connectivity broadcast; receivers registered later get the last one at once. */
    private static void network(boolean up) {
        Intent i = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // EXTRA_NO_CONNECTIVITY set to true marks the network as down; without it the broadcast
        // reads as connected.
        if (!up) i.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        // Being sticky, each call replaces the previous state that later receivers are given.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
    }

    private static NewscenterActivity openNews(MainActivity main) {
        main.findViewById(R.id.iv_xxzx).performClick();
        return TestEnv.next(main, NewscenterActivity.class);
    }

    private static int rows(NewscenterActivity news) {
        RecyclerView list = news.findViewById(R.id.recyclerview_news);
        // Counts the adapter's data, not getItemCount, so the load-more footer is not counted as a
        // row.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static View row(NewscenterActivity news, int i) {
        return TestEnv.row((RecyclerView) news.findViewById(R.id.recyclerview_news), i);
    }

    /** Unread rows are drawn black with newsun_logo, read ones grey with newslogo. */
    private static void assertDrawnRead(View row, boolean read) {
        assertEquals(read ? Color.GRAY : Color.BLACK, ((TextView) row.findViewById(R.id.tv_contentnum)).getCurrentTextColor());
        ImageView logo = row.findViewById(R.id.iv_newslogo);
        // getCreatedFromResId tells which drawable resource was set on the ImageView.
        assertEquals(read ? R.drawable.newslogo : R.drawable.newsun_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newsCentreListsTheUsersMessagesInPagesAndReadingOneMarksItRead() {
        // The network is marked up before the screen opens, so its receiver sees a connected state
        // at once.
        network(true);
        MainActivity main = TestEnv.login("440112001", "123456").get();
        NewscenterActivity news = openNews(main);
        // The first page holds ten messages.
        waitFor(() -> rows(news) == 10);
        View first = row(news, 0);
        assertEquals("202612110005", text(first, R.id.tv_numcontent));
        // The list shows the time in UTC+8 in a slash-separated date format.
        assertEquals("2026/12/11 09:35:00", text(first, R.id.tv_timecontent));
        assertEquals("赵敏为您存放了材料44010007，请到二号楼三层柜组取件。", text(first, R.id.tv_contentnum));
        assertDrawnRead(first, false);
        assertEquals("202611150007", text(row(news, 2), R.id.tv_numcontent));
        // Row 0 is drawn unread and row 2 read, so both drawings are checked on one page.
        assertDrawnRead(row(news, 2), true);

        // The load-more footer shows below the last row; the screen asks for the next page 300 ms later.
        TestEnv.layout(news);
        // Advancing the main looper by 300 ms runs the delayed next-page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The second page adds two rows, for twelve in all.
        waitFor(() -> rows(news) == 12);
        assertEquals("202611030012", text(row(news, 10), R.id.tv_numcontent));
        assertEquals("202611020011", text(row(news, 11), R.id.tv_numcontent));

        // Opening the unread first row is what marks it read.
        row(news, 0).performClick();
        NewscenterDetailActivity detail = TestEnv.next(news, NewscenterDetailActivity.class);
        waitFor(() -> !TestEnv.text(detail, R.id.tv_contentnum).isEmpty());
        assertEquals("202612110005", TestEnv.text(detail, R.id.tv_ajhnum));
        assertEquals("2026/12/11 09:35:00", TestEnv.text(detail, R.id.tv_timenum));
        assertEquals("材料流转中转", TestEnv.text(detail, R.id.tv_typenum));
        assertEquals("赵敏为您存放了材料44010007，请到二号楼三层柜组取件。", TestEnv.text(detail, R.id.tv_contentnum));

        // A reopened list shows row 0 read while row 1 stays unread.
        NewscenterActivity reopened = openNews(main);
        waitFor(() -> rows(reopened) == 10);
        assertDrawnRead(row(reopened, 0), true);
        assertDrawnRead(row(reopened, 1), false);
    }

    @Test
    public void aFailedLaterPageIsAskedAgainOnRetryAndAFailedDetailSaysSo() {
        network(true);
        NewscenterActivity news = openNews(TestEnv.login("440112001", "123456").get());
        waitFor(() -> rows(news) == 10);
        // The port is saved so the server can come back on the address the app already uses.
        int port = TestEnv.server.port();
        TestEnv.stopServer();
        TestEnv.layout(news);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Row 10 is now the footer, a TextView showing the retry text after the next-page request
        // failed.
        waitFor(() -> "加载失败，点击重试".equals(((TextView) row(news, 10)).getText().toString()));
        // Clearing toasts lets the wait below see only the detail's failure toast.
        ShadowToast.reset();
        row(news, 0).performClick();
        TestEnv.next(news, NewscenterDetailActivity.class);
        waitFor(() -> "数据获取失败!".equals(ShadowToast.getTextOfLatestToast()));

        // Reassigning TestEnv.server lets tearDown stop the restarted server.
        TestEnv.server = CabinetServer.start(port);
        row(news, 10).performClick(); // the footer's retry
        TestEnv.layout(news);
        // One second covers the footer's retry delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rows(news) == 12);
    }

    @Test
    public void offlineNewsCentreShowsTheBannerAndLoadsWhenTheNetworkReturns() {
        // Login happens while the network is still up; only the news screen then sees it down.
        MainActivity main = TestEnv.login("440112001", "123456").get();
        network(false);
        NewscenterActivity news = openNews(main);
        // After a second offline, the banner shows and nothing has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_checknetwork).getVisibility());
        assertEquals(0, rows(news));

        // The new sticky broadcast reaches the open screen's receiver, which loads the first page
        // and hides the banner.
        network(true);
        waitFor(() -> rows(news) == 10);
        assertEquals(View.GONE, news.findViewById(R.id.rl_checknetwork).getVisibility());
    }
}
