/*
 * Exercises the discover and message tabs of the main screen and the web pages they embed, against
 * a local backend restarted per test with city 310100 saved. The tests reach each page's bridge
 * through the JavaScript interface registered as solnono and call its methods the way the page
 * script would. They then check the URLs the WebViews loaded, the activities that were started and
 * the views of the main screen. Work that the app posts to the main thread only runs once frame()
 * or await lets the looper run, so every check of started screens or badges comes after one of
 * them. web turns an absolute backend path into a full URL, and scheme wraps a JSON action in the
 * custom link form that the page's client intercepts.
 */
package com.solnono.android.ui.main;

import static com.solnono.android.TabsTestSupport.await;
import static com.solnono.android.TabsTestSupport.frame;
import static com.solnono.android.TabsTestSupport.login;
import static com.solnono.android.TabsTestSupport.started;
import static com.solnono.android.TabsTestSupport.startedClass;
import static com.solnono.android.TabsTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.main.MainTab;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.AllSchoolActivity;
import com.solnono.android.ui.child.OutSideLinkActivity;
import com.solnono.android.ui.child.SchoolCommentActivity;
import com.solnono.android.ui.child.SearchActivity;
import com.solnono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import unnamed.AccountManager;
import unnamed.CityConfig;

/**
 * The discover tab's city page, search and page bridge; the Message tab's news feed and inbox pages,
 * and the tab pages' own bridge and solnono:// links (J13).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverAndMessageTabTest {

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // Each test gets a fresh backend, and the city is saved before any activity is built, so
        // the first discovery page is the one for code 310100.
        BackendServer.start();
        CityConfig.saveCity("310100", "上海", 1);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String web(String path) {
        // substring(1) drops the path's leading slash before it is appended to the base URL, so
        // "/education/Messages" becomes the base followed by "education/Messages".
        return BackendServer.baseUrl() + path.substring(1);
    }

    @Test
    public void discoverShowsTheCityPageSearchesSchoolsAndFollowsTheCity() throws Exception {
        // Shown before the screen resumes: on resume the page is told it is active.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        // The controller has only been created and started here, so the page still shows its own
        // URL; after resume, the page is sent the onPageActive call.
        MainActivity main = controller.get();
        main.findViewById(R.id.rbTabDiscover).performClick();
        MainDiscoverFragment discover = tab(main, MainTab.Discover);
        WebView page = discover.getView().findViewById(R.id.swipe_target);
        // The discovery URL ends with the saved city code.
        assertEquals(web("/education/discovery/310100"), page.getUrl());
        controller.postCreate(null).resume().visible();
        assertEquals("javascript:onPageActive()", page.getUrl());
        assertEquals("发现", ((TextView) discover.getView().findViewById(R.id.txtCustomTitle)).getText().toString());
        TextView rec = discover.getView().findViewById(R.id.txtRec);
        // The search hint arrives in a network answer, so it is awaited rather than asserted at
        // once.
        await(() -> "搜索学校、帖子".equals(rec.getText().toString()));

        discover.getView().findViewById(R.id.layoutSearch).performClick();
        Intent search = started(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The discover tab searches schools; the home tab's search bar sends social/ instead.
        assertEquals("school/", search.getStringExtra("extra_search_TYPE"));

        ((MainDiscoverFragment.DiscoverJsBridge) shadowOf(page).getJavascriptInterface("solnono")).openAllSchoolView();
        // The bridge call's effect is only seen after frame() lets the posted work run.
        frame();
        assertEquals(AllSchoolActivity.class.getName(), startedClass(main));

        // Saving another city is enough to reload the page with the new code; no tap is needed.
        CityConfig.saveCity("110100", "北京", 2);
        assertEquals(web("/education/discovery/110100"), page.getUrl());
    }

    @Test
    public void newsFeedPassesTheLastVisitTimeAndTheInboxPageShows() throws Exception {
        // setup() runs the whole lifecycle, so the message tab's pages are created on the first
        // click of its radio button.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rbTabMessage).performClick();
        frame();
        MessageDynamicFragment message = tab(main, MainTab.Message);
        DynamicFragment feed = null;
        MessageDynamicFragment.MessagesFragment inbox = null;
        // The message tab holds two child fragments, the feed and the inbox, and they are found by
        // type rather than by their order in the manager.
        for (android.support.v4.app.Fragment f : message.getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                feed = (DynamicFragment) f;
            } else if (f instanceof MessageDynamicFragment.MessagesFragment) {
                inbox = (MessageDynamicFragment.MessagesFragment) f;
            }
        }
        // On resume the inbox page was told it is active; reloading loads the page again.
        inbox.reload();
        assertEquals(web("/education/Messages"), inbox.getView().<WebView>findViewById(R.id.swipe_target).getUrl());
        SharedPreferences prefs = main.getSharedPreferences("solnono", Context.MODE_PRIVATE);
        long first = prefs.getLong("first_enter_dynamic", 0);
        // The check only passes if the stored value is at least 990 times the current millisecond
        // clock. For example, with a clock of 1,700,000,000,000 it must be above
        // 1,683,000,000,000,000.
        assertTrue(first > System.currentTimeMillis() * 990);

        // Coming back sends the page the time of the previous visit, then keeps the new one.
        WebView feedPage = feed.getView().findViewById(R.id.swipe_target);
        // The short sleep makes the time stored on the next resume differ from the first.
        Thread.sleep(5);
        controller.pause().resume();
        // On return, the feed page is sent the previous visit's value, first, while the preference
        // already holds the new one.
        assertEquals("javascript:webBridge.setFeedTimestamp(" + first + ")", shadowOf(feedPage).getLastLoadedUrl());
        long second = prefs.getLong("first_enter_dynamic", 0);
        assertTrue(second > first);

        // Pulling down reloads the feed from that time.
        ((SwipeToLoadLayout) feed.getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // The pulled feed URL carries the value just stored, second, not first.
        assertEquals(web("/education/messages/feed?timestamp=" + second), shadowOf(feedPage).getLastLoadedUrl());

    }

    @Test
    public void theInboxPageBridgeAndItsSchemeLinksReachTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbTabMessage).performClick();
        frame();
        WebViewFragment inbox = null;
        for (android.support.v4.app.Fragment f : ((MessageDynamicFragment) tab(main, MainTab.Message)).getChildFragmentManager().getFragments()) {
            if (f instanceof MessageDynamicFragment.MessagesFragment) {
                inbox = (WebViewFragment) f;
            }
        }
        WebView page = inbox.getView().findViewById(R.id.swipe_target);
        // The object registered under solnono on this page is cast to the bridge type of
        // WebViewFragment, the fragment's base class.
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(page).getJavascriptInterface("solnono");
        // A tab page has no top bar of its own.
        assertEquals(0, bridge.getTopBarHeight());
        // The count set through the bridge shows up as the main screen's badge once frame() has
        // run the posted update.
        bridge.setUnreadMessageCount(3);
        frame();
        assertEquals("3", ((TextView) main.findViewById(R.id.txtMessageBadge)).getText().toString());

        // Pulling down asks the page; only once the page says it is done can the next pull start.
        SwipeToLoadLayout swipe = inbox.getView().findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        assertEquals("javascript:onPullDown()", shadowOf(page).getLastLoadedUrl());
        bridge.pullDownComplete();
        frame();
        // Loading about:blank clears the last URL, so the next assertion proves that a second
        // onPullDown was sent rather than reading the first one again.
        page.loadUrl("about:blank");
        swipe.setRefreshing(true);
        assertEquals("javascript:onPullDown()", shadowOf(page).getLastLoadedUrl());

        // The coordinates are passed as JSON strings, and the sheet that opens is checked as the
        // application's latest popup window.
        bridge.callMapActionSheet("{\"latitude\":\"31.188\",\"longitude\":\"121.437\"}");
        frame();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Another site's link opens outside the page that has the bridge; the web host's own stay.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/a"));
        assertEquals(OutSideLinkActivity.class.getName(), startedClass(main));
        // false lets the backend's own page load inside the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(page, web("/education/post/1/1")));
        // newWebView resolves the relative url against the backend and starts WebViewActivity with
        // the full link in its link extra.
        assertTrue(client.shouldOverrideUrlLoading(page, scheme("{\"action\":\"newWebView\",\"param\":{\"url\":\"/education/schoolDetail/101\",\"title\":\"学校\"}}")));
        Intent next = started(main);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(web("/education/schoolDetail/101"), next.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        // newNativeView with pageName schoolComment opens the native comment screen and passes
        // schoolId as extra_school_id.
        assertTrue(client.shouldOverrideUrlLoading(page, scheme("{\"action\":\"newNativeView\",\"param\":{\"pageName\":\"schoolComment\",\"schoolId\":\"101\"}}")));
        next = started(main);
        assertEquals(SchoolCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("extra_school_id"));

        // Moving to another tab first makes the switch back observable. As asserted below,
        // pageName finance checks the message tab's radio button.
        main.findViewById(R.id.rbTabMine).performClick();
        assertTrue(client.shouldOverrideUrlLoading(page, scheme("{\"action\":\"switchTab\",\"param\":{\"pageName\":\"finance\"}}")));
        frame();
        assertTrue(((RadioButton) main.findViewById(R.id.rbTabMessage)).isChecked());

        login("13800000001");
        frame();
        // The login action signs the current account out and opens the user check screen, even
        // though an account is signed in.
        assertTrue(client.shouldOverrideUrlLoading(page, scheme("{\"action\":\"login\"}")));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(CheckUserActivity.class.getName(), startedClass(main));
    }

    private static String scheme(String json) throws Exception {
        // URL-encoding as UTF-8 keeps the braces, quotes, slashes and CJK text of the JSON intact
        // inside the link.
        return "solnono://" + URLEncoder.encode(json, "UTF-8");
    }
}
