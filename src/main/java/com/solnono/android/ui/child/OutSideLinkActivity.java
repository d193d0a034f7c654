/*
 * Screen that shows a link from the intent inside a WebView. start puts the link under the extra
 * key that init reads. init enables JavaScript and multiple windows, copies each page title into
 * the screen title, and loads the link.
 */
package com.solnono.android.ui.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

public class OutSideLinkActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_outsidelink_activity;
    }

    public static void start(Context context, String link) {
        Intent intent = new Intent(context, OutSideLinkActivity.class);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The title starts blank; the chrome client replaces it once the page reports a non-null
        // title.
        setTitle("");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient());

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    setTitle(title);
                }
            }
        };
        // webView is declared as WebView, so for any non-null view the else branch runs and the
        // client is handed to the analytics agent.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        String link = getIntent().getStringExtra("link");
        // A null or empty link loads nothing, leaving the view blank.
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
    }
}
