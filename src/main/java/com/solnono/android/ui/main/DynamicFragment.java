/*
 * Shows the social feed web page in a pull-to-refresh web view and tells the page when the user
 * last saw the feed. The feed timestamp is kept in shared preferences. loadFeed puts the stored
 * value into the page URL, and sendFeedTimestamp passes it to the page through a JavaScript call
 * and then saves the current time for the next visit. init loads the page, and a refresh or a
 * login broadcast loads it again.
 */
package com.solnono.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;

import unnamed.PreferenceUtils;

public class DynamicFragment extends WebViewFragment {

    /**
     * False until the first sendFeedTimestamp call, which only sets it; later calls push the
     * timestamp into the page that is already loaded.
     */
    private boolean loaded;   // 标记是否初始化


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    public DynamicFragment() {
        currentUrl = "/education/messages/feed";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        loadFeed();
    }

    /**
     * A saved value of 0 means nothing was stored yet, since 0 is readFirstEnterTime's default. The
     * stored value is currentTimeMillis times 1000; for example, 1,500,000,000,000 ms becomes
     * 1,500,000,000,000,000.
     */
    private void loadFeed() {
        long timeStamp = readFirstEnterTime();//读取保存的时间戳
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis() * 1000;
            loadPage("/education/messages/feed?timestamp=" + timeStamp);
            saveFirstEnterTime(timeStamp);
        } else {
            loadPage("/education/messages/feed?timestamp=" + timeStamp);
        }
    }

    @Override
    protected void onDomContentLoaded() {
        super.onDomContentLoaded();

    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Stops the pull-to-refresh spinner once the page reports full progress.
                if (newProgress == 100) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
    }
    public long readFirstEnterTime(){
        // Read from the 'solnono' preferences file; returns 0 when no timestamp has been saved.
        SharedPreferences preferences = PreferenceUtils.getPreferences(getBaseActivity(), "solnono");
        long firstEnter = preferences.getLong("first_enter_dynamic",0);
        return firstEnter;
    }

    public void saveFirstEnterTime(long timeStamp) {
        SharedPreferences preferences = PreferenceUtils.getPreferences(getBaseActivity(), "solnono");
        preferences.edit().putLong("first_enter_dynamic", timeStamp).apply();
    }
    @Override
    public void onResume() {
        super.onResume();
        sendFeedTimestamp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            sendFeedTimestamp();
        }
    }

    /**
     * 调用页面js的webBridge.setFeedTimestamp，传入timeStamp（首次调用时跳过）
     * **/
    private void sendFeedTimestamp() {
        // The first call is skipped because init has just requested the page with the timestamp in
        // its URL. Example: a visit stored T1; on the next resume the page gets T1, then the
        // current time in milliseconds times 1000 is stored, so the following visit sees that
        // newer value.
        if (loaded) {
            long timeStamp = readFirstEnterTime();//读取保存的时间戳
            if (timeStamp == 0) {
                timeStamp = System.currentTimeMillis() * 1000;
                webview.loadUrl("javascript:webBridge.setFeedTimestamp(" + timeStamp + ")");
                saveFirstEnterTime(timeStamp);
            } else {
                webview.loadUrl("javascript:webBridge.setFeedTimestamp(" + timeStamp + ")");
            }
            saveFirstEnterTime(System.currentTimeMillis() * 1000);
        }
        loaded = true;
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // After a login broadcast the feed is reloaded through onRefresh.
        if ("solmero.com.action.LOGIN".equals(intent.getAction())) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        //刷新时，webview重新请求url，拿到最新的信息
        loadFeed();
        showErrorView(false);
    }
}
