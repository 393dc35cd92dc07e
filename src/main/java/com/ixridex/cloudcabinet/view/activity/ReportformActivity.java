/*
 * Shows a report page. The title extra fills the header, the back area closes the screen, and the
 * url extra is loaded into a WebView with JavaScript enabled.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;

/**
 * 报表详情：显示 title，在 WebView 中打开报表页面 url
 */
public class ReportformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportform);
        TextView mTv_Title = (TextView) findViewById(R.id.tv_title);
        RelativeLayout mRl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        WebView mWebView = (WebView) findViewById(R.id.webview);

        // Both extras are read straight from the launching Intent, so the caller must supply
        // "title" and "url".
        mTv_Title.setText(getIntent().getStringExtra("title"));
        mRl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        //在本页面内打开链接
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
