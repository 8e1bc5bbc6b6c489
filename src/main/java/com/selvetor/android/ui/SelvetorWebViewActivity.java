/*
 * Opens the website in a WebView with JavaScript enabled, using the same layout and action bar id
 * as the shop screen. Link taps stay inside the WebView through helloWebViewClient, and Back walks
 * the page history before it leaves the activity. findViewById runs before initView because
 * initView needs the WebView.
 */
package com.selvetor.android.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.MyActionBar;

/**
 * 官网
 */
public class SelvetorWebViewActivity extends BaseActivity {
    private MyActionBar action_bar;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        // The view is looked up here and used in initView and onKeyDown.
        webView=(WebView)findViewById(R.id.webView);
        action_bar = (MyActionBar) findViewById(R.id.action_shop);
        action_bar.setTitleText(R.string.office_website,R.color.white);
        action_bar.hideActionButton();
        action_bar.hideLoadingProgessBar();

    }

    /**
     * Suppresses the lint warning about setJavaScriptEnabled on this method only.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        WebSettings webSettings= webView.getSettings();
        // Enabled before the first load, so the opening page can run its scripts.
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView属性，能够执行Javascript脚本
        webView.loadUrl("https://site.example/");
        //设置Web视图
        webView.setWebViewClient(new helloWebViewClient());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held Back key (repeat count above 0) or an empty history falls through to the default
        // handling, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class helloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links over https are followed, so a page with scripts is never loaded in clear.
            if (url.startsWith("https://")) {
                view.loadUrl(url);
            }
            // Returning true means the WebView never loads a link on its own; only the https
            // branch above loads anything, and other links are ignored.
            return true;
        }
    }
}
