/*
 * Checks that OutSideLinkActivity.start builds an intent which, when the activity is created from
 * it, loads the given URL in its WebView, and that a title reported to the web chrome client
 * becomes the activity title. Robolectric's WebView fetches no page, so the test calls the title
 * callback itself.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solnono.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J16: an outside link opens in the in-app web view, whose title follows the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OutSideLinkActivityTest {

    @Test
    public void startLoadsTheLinkAndTakesThePageTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OutSideLinkActivity.start(caller, "https://example.org/news?id=1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The activity is built from the intent that start() actually sent, so the URL arrives
        // through the same extras the app uses.
        OutSideLinkActivity activity = Robolectric.buildActivity(OutSideLinkActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://example.org/news?id=1", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "新闻");
        assertEquals("新闻", activity.getTitle().toString());
    }
}
