/*
 * Displays a web page inside the app under a title bar. start packs the title and address into the
 * intent, onCreate sets the layout, and initWebView styles the system bars, configures the
 * WebView, loads the address and keeps every later navigation inside the same view. The back icon
 * closes the activity.
 */
package com.quateno.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.AC_Main_Base;
import com.quateno.project.R;

public class HtmlWebActivity extends AC_Main_Base {

    TextView titleView;
    WebView webView;

    /**
     * initWebView reads both extras back; if the intent lacks one, it reads back as null.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HtmlWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        // Gives a white status bar with dark text and dark navigation icons; fitsSystemWindows
        // keeps the content from sitting under the system bars.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.color_f8f8f8)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        ImageView ivBack = findViewById(R.id.iv_back);

        titleView.setText(getIntent().getStringExtra("title"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages may run scripts and use DOM storage, but an HTTPS page may never load HTTP
        // resources; text zoom is pinned at 100 percent.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);
        // Any exception from these two settings is printed, and loading continues.
        try {
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.setWebViewClient(new WebViewClient() {
            //在WebView中而不是默认浏览器中显示页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Either branch reloads the requested URL in this same view, and returning true
                // stops WebView from handing the URL to another app.
                if (Build.VERSION.SDK_INT <= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }
        });

        webView.setLongClickable(true);
        // Consuming every long press keeps the WebView's default long-press handling from running.
        webView.setOnLongClickListener(v -> true);
        // The back icon finishes the activity rather than stepping back through web history.
        ivBack.setOnClickListener(view -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initWebView looks up its views by id.
        setContentView(R.layout.act_html_web);
        initWebView();
    }
}
