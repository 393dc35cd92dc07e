/*
 * Logs in, switches MainActivity to the report tab and waits until its list shows the two reports
 * from the server. It then taps the first row as a touch, opens the ReportformActivity that the
 * tap started and checks that the WebView loaded the intent's url. That url must point at the
 * local server, and the page it returns must contain the report's heading.
 */
package com.ixridex.cloudcabinet;

import static com.ixridex.cloudcabinet.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.view.activity.MainActivity;
import com.ixridex.cloudcabinet.view.activity.ReportformActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Issue 6: the report tab (ShowReport "1") lists the court's reports and opens one in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    @Before
    public void setUp() {
        TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void reportTabListsTheCourtsReportsAndOpensOneFromTheStandIn() throws Exception {
        MainActivity main = TestEnv.login("440112001", "123456").get();
        ((RadioButton) main.findViewById(R.id.rb_reportform)).setChecked(true);
        final RecyclerView[] list = new RecyclerView[1];
        // Rows exist only after a layout pass, so the window is laid out again on each poll; the
        // adapter count and the child count must both reach 2.
        waitFor(() -> {
            TestEnv.layout(main);
            list[0] = main.findViewById(R.id.recyclerview_reportform);
            return list[0] != null && list[0].getAdapter().getItemCount() == 2 && list[0].getChildCount() == 2;
        });
        View first = TestEnv.row(list[0], 0);
        assertEquals("2026年11月文件流转效率报表", ((TextView) first.findViewById(R.id.tv_numcontent)).getText().toString());
        assertEquals("第一人民法院", ((TextView) first.findViewById(R.id.tv_contentnum)).getText().toString());

        // A real down/up touch pair is sent, because the list reacts to touch events rather than
        // to performClick.
        TestEnv.tapRow(list[0], 0);
        ReportformActivity report = TestEnv.next(main, ReportformActivity.class);
        assertEquals("2026年11月文件流转效率报表", TestEnv.text(report, R.id.tv_title));
        String url = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(report.getIntent().getStringExtra("url"), url);
        assertTrue(url, url.startsWith("http://" + TestEnv.hostPort() + "/"));
        // The page is fetched over HTTP outside the WebView, which Robolectric does not render.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("<h3>2026年11月文件流转效率报表</h3>") && page.contains("民一庭"));
        }
    }
}
