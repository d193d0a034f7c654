/*
 * Timer task that polls a WebViewActivity. Once the reader has scrolled two web-view heights on a
 * share-enabled page, it posts showShareMenu to the UI thread and cancels itself, so the sheet
 * appears at most once.
 */
package com.solnono.android.widget;

import java.util.TimerTask;

public class ScrollCheckTask extends TimerTask {
    final WebViewActivity activity;

    ScrollCheckTask(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // if user is able to scroll 2 screens   && screen allows share
        if(activity.maxScrollY >= activity.webView.getHeight() * 2 && activity.shareEnabled) {
            // run() executes on the Timer's own thread, so the view animation is handed to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showShareMenu();
                }
            });
            cancel();
        }
    }
}
