/*
 * Covers the main screen's home tab against a local backend that is restarted per test, with city
 * 310100 saved and the account signed out after each test. open() builds the main activity and
 * waits until the thread-type tabs have arrived. Tests then find the child list fragments by class
 * and thread-type argument, seed threads through SocialApi, and drive clicks, scrolls and raw
 * touch events. Answers come on OkHttp threads and frames only advance with the clock, so progress
 * always goes through await and frame from the shared support class. awaitAnswers additionally
 * waits for every running call to finish before anything is checked.
 */
package com.solnono.android.ui.main;

import static com.solnono.android.TabsTestSupport.await;
import static com.solnono.android.TabsTestSupport.frame;
import static com.solnono.android.TabsTestSupport.call;
import static com.solnono.android.TabsTestSupport.login;
import static com.solnono.android.TabsTestSupport.started;
import static com.solnono.android.TabsTestSupport.startedClass;
import static com.solnono.android.TabsTestSupport.tab;
import static com.solnono.android.TabsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.request.content.PostContent;
import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.PostThreadActivity;
import com.solnono.android.ui.child.SearchActivity;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.backend.BackendServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.NetworkClients;
import unnamed.SocialApi;

/**
 * The home tab: the city's banners, search term and thread-type tabs, the city choice, the thread
 * lists and the recommended users of the featured list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * main and home are set by open(), so they must not be used before it has run.
     */
    private MainActivity main;
    private HomePageContentFragment home;

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        BackendServer.start();
        CityConfig.saveCity("310100", "上海", 1);
    }

    @After
    public void tearDown() {
        // AccountManager is reached through getInstance, so logging out here keeps one test's
        // sign-in from carrying into the next.
        AccountManager.getInstance().logout();
        BackendServer.stop();
    }

    private void open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = tab(main, MainTab.HomePage);
        // The wait ends once more than one tab title shows, that is, once the type tabs have been
        // filled in.
        await(() -> tabTitles().size() > 1);
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private List<String> tabTitles() {
        return texts(view(R.id.tabLayout));
    }

    /**
     * With threadType null, the first fragment of the class is returned. Otherwise its
     * arg_thread_type argument must match, and fragments without arguments are skipped. The method
     * returns null when no fragment matches.
     */
    private <F extends Fragment> F child(Class<F> type, String threadType) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && (threadType == null
                    || f.getArguments() != null && threadType.equals(f.getArguments().getString("arg_thread_type")))) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Posts a thread of type 3 (兴趣班) to group 1 as the signed-in user. */
    private static void postQuestion(String title, String content) throws InterruptedException {
        // Runs the request through call. The empty list means the thread has no images, and "3" is
        // the type that the list fragment with argument "3" shows.
        call(NetworkClients.getRetrofit().create(SocialApi.class).createGroupThread(1,
                new PostContent(title, content, new ArrayList(), null, "3")));
    }

    private static String web(String path) {
        return BackendServer.baseUrl() + path.substring(1);
    }

    private static String link(Intent intent) {
        // Web screens receive their page address in this extra.
        return intent.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK");
    }

    @Test
    public void homeShowsTheCitysBannersSearchTermTypeTabsAndFeaturedThreads() throws Exception {
        open();
        // City 310100 has four type tabs, while 110100 has three, as choosingACityReloadsTheHome
        // shows.
        assertEquals(Arrays.asList("精选", "幼升小", "小升初", "兴趣班"), tabTitles());
        assertEquals("上海", ((TextView) view(R.id.txtCity)).getText().toString());
        // Banners load separately from the tabs, hence their own wait for three children.
        await(() -> ((ViewGroup) view(R.id.banner)).getChildCount() == 3);
        await(() -> "搜索学校、帖子".equals(((TextView) view(R.id.txtRec)).getText().toString()));

        HomePageFeaturedFragment featured = child(HomePageFeaturedFragment.class, null);
        await(() -> texts(featured.getView()).containsAll(Arrays.asList("推荐关注", "小明妈妈", "乐乐爸爸",
                "周末的编程兴趣班推荐", "徐汇实验小学今年的招生简章出来了")));

        // Collapsing the header turns the city label blue.
        ((AppBarLayout) view(R.id.appBarLayout)).setExpanded(false, false);
        frame();
        // As the header collapses, the city label takes the blue color resource.
        assertEquals(main.getResources().getColor(R.color.yqt_blue), ((TextView) view(R.id.txtCity)).getCurrentTextColor());
        // The search bar stays above the lifted app bar: a tap on the search box reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View search = view(R.id.layoutSearch);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        // A real down and up pair sent to the decor view goes through hit-testing, so reaching
        // SearchActivity proves that nothing covers the search bar.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f, 0));
        }
        frame();
        assertEquals(SearchActivity.class.getName(), startedClass(main));
    }

    @Test
    public void bannersSearchAndPostOpenTheirScreens() throws Exception {
        open();
        ViewGroup banner = (ViewGroup) view(R.id.banner);
        await(() -> banner.getChildCount() == 3);
        banner.getChildAt(0).performClick();
        // The first banner links to a post page, which is opened as a web screen.
        assertEquals(web("/education/post/1/1"), link(started(main)));

        // After the 6 s turn the second banner shows: a school.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // The first banner is checked at once, while the second is only checked after the 6 s idle
        // makes it visible.
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        banner.getChildAt(1).performClick();
        assertEquals(web("/education/schoolDetail/102"), link(started(main)));

        view(R.id.layoutSearch).performClick();
        frame();
        Intent search = started(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The home search targets social/, not school/ as the discover tab does.
        assertEquals("social/", search.getStringExtra("extra_search_TYPE"));

        view(R.id.ivPost).performClick();
        frame();
        // Without an account, the post button leads to the user check screen.
        assertEquals(CheckUserActivity.class.getName(), startedClass(main));
        login("13800000001");
        view(R.id.ivPost).performClick();
        // Once signed in, the same tap opens the posting screen directly, and no frame is needed
        // before the check.
        assertEquals(PostThreadActivity.class.getName(), startedClass(main));

        // A city without banners may answer with no list at all: the banner empties.
        HomePageContentFragment.forwardBannersLoaded(home, new HomePageBannerContent());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void choosingACityReloadsTheHome() throws Exception {
        // Saved before open(), so the home is built for 110100 and shows three type tabs.
        CityConfig.saveCity("110100", "北京", 2);
        open();
        assertEquals(Arrays.asList("精选", "幼升小", "小升初"), tabTitles());

        view(R.id.layout_city_choose).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridLayout enabled = popup.getContentView().findViewById(R.id.layoutEnableCities);
        GridLayout disabled = popup.getContentView().findViewById(R.id.layoutDisableCities);
        // The city lists arrive over the network: two enabled cities and one disabled one.
        await(() -> enabled.getChildCount() == 2);
        assertEquals(Arrays.asList("上海", "北京"), texts(enabled));
        assertEquals(Arrays.asList("深圳"), texts(disabled));
        disabled.getChildAt(0).performClick();
        // A tap on a disabled city changes nothing and leaves the popup open.
        assertTrue(popup.isShowing());

        enabled.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        // Picking an enabled city closes the popup and saves its code at once, before the home has
        // reloaded.
        assertEquals("310100", CityConfig.cityCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The reload is complete once both the four tabs of 310100 and its three banners are back.
        await(() -> tabTitles().size() == 4 && ((ViewGroup) view(R.id.banner)).getChildCount() == 3);
        assertEquals("上海", ((TextView) view(R.id.txtCity)).getText().toString());
    }

    @Test
    public void typeTabsPageTheirThreadsAndOpenThem() throws Exception {
        login("13800000002");
        // The 31 new threads and seeded thread 3 make 32 of type 3. The first page holds 30
        // threads and a footer row (31 items); after the next page there are 32 threads and a
        // footer (33 items).
        for (int i = 1; i <= 31; i++) {
            postQuestion("兴趣班问答 " + i, "第" + i + "个问题");
        }
        // The oldest one, seed thread 3, is recommended as campaign 3.
        BackendServer.state().recommend(3, 3);
        open();
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(R.id.tabLayout)).getChildAt(0);
        // The strip is the tab layout's first child, and child 3 is the fourth tab, type 3.
        strip.getChildAt(3).performClick();
        HomePageListFragment list = child(HomePageListFragment.class, "3");
        RecyclerView threads = list.getView().findViewById(R.id.recyclerView);
        await(() -> threads.getAdapter().getItemCount() == 31);

        threads.smoothScrollToPosition(30);
        // A smooth scroll only moves with frames, so 30 frames are run for it to reach the end.
        for (int i = 0; i < 30; i++) {
            frame();
        }
        // Scrolled down, the list keeps the pull gesture from the home; another tab at its top gives it back.
        assertFalse(pullStarts());
        strip.getChildAt(1).performClick();
        frame();
        // Another tab, still at its top, gives the pull gesture back to the home.
        assertTrue(pullStarts());
        strip.getChildAt(3).performClick();
        frame();
        assertFalse(pullStarts());
        // Scrolling to the end loaded the second page: 32 threads plus the footer.
        await(() -> threads.getAdapter().getItemCount() == 33);
        threads.scrollToPosition(32);
        frame();
        // The footer row shows the end-of-list text.
        assertTrue(texts(threads).contains("没有更多了"));

        // The recommended item opens its campaign page and is tracked.
        threads.findViewHolderForAdapterPosition(31).itemView.findViewById(R.id.cardThread).performClick();
        assertEquals(web("/education/campaign/3"), link(started(main)));
        // Only the end of the tracer's message is matched, which is the event name and the item
        // values.
        assertTrue(ShadowLog.getLogsForTag("DataTracer").stream().anyMatch(l -> l.msg.endsWith("click.rec {item=3,3}")));

        threads.smoothScrollToPosition(0);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        assertTrue(pullStarts());
        threads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardThread).performClick();
        // The newest thread is at the top. Its id is not fixed, so only the shape of the link is
        // checked.
        assertTrue(link(started(main)).matches(web("/education/post/1/") + "\\d+"));

        // A pull's reload while a next page is on its way shows the first page, without that page.
        list.loadThreads();
        list.reload();
        awaitAnswers();
        await(() -> !list.loading);
        assertEquals(30, list.threads.size());
    }

    /** Whether a downward drag on the home starts its pull-to-refresh. */
    private boolean pullStarts() {
        // Probes how the layout intercepts a gesture: a down at y=10, then a move to y=200, a
        // 190-pixel drag.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) view(R.id.swipeToLoadLayout);
        swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // true means the layout takes the drag as a pull.
        boolean started = swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
        // The cancel ends the probed gesture, so the next call starts from a fresh down.
        swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 200, 0));
        return started;
    }

    @Test
    public void pullRefreshesTheCurrentTabAndAnUnansweredOneStopsAfterEightSeconds() throws Exception {
        login("13800000002");
        open();
        ((ViewGroup) ((ViewGroup) view(R.id.tabLayout)).getChildAt(0)).getChildAt(3).performClick();
        HomePageListFragment list = child(HomePageListFragment.class, "3");
        // Before the new post, type 3 holds only the seeded thread.
        await(() -> list.threads.size() == 1);
        postQuestion("新的兴趣班问题", "问题");

        // A pull released past the header starts the refresh; the answer ends the spinner.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) view(R.id.swipeToLoadLayout);
        View target = view(R.id.swipe_target);
        // setRefreshing(true) starts the refresh as a pull released past the header would.
        swipe.setRefreshing(true);
        await(() -> list.threads.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        frame();
        // A top of 0 means the header has closed again after the answer.
        assertEquals(0, target.getTop());

        // A server that takes the request and never answers: the spinner stops after 8 s.
        int port = URI.create(BackendServer.baseUrl()).getPort();
        BackendServer.stop();
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            swipe.setRefreshing(true);
            frame();
            assertTrue(target.getTop() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7800));
            frame();
            // At 7.8 s the header is still open.
            assertTrue(target.getTop() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            frame();
            // Another 0.4 s takes it past 8 s, and the spinner has stopped without any answer.
            assertEquals(0, target.getTop());
        }
    }

    @Test
    public void featuredListLoadsMoreByThirty() throws Exception {
        login("13800000002");
        // After these 29 posts the featured list holds 32 threads, as checked below: a first page
        // of 30, then a page of 2.
        for (int i = 1; i <= 29; i++) {
            postQuestion("精选问答 " + i, "第" + i + "个问题");
        }
        BackendServer.state().featureAll(1);
        open();
        HomePageFeaturedFragment featured = child(HomePageFeaturedFragment.class, null);
        await(() -> featured.threads.size() == 30 && !featured.loading);
        // The recommendation header comes in its own call; once it is shown, the list stays as it is while scrolled.
        awaitAnswers();
        RecyclerView list = featured.getView().findViewById(R.id.recyclerView);
        // Scrolling to the last row triggers loading of the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        await(() -> featured.threads.size() == 32 && !featured.loading);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        // After the second page, the end-of-list footer shows.
        assertTrue(texts(list).contains("没有更多了"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs: text is measured with a real font
    public void recommendedUsersFollowOpenProfilesAndFollowTheLogin() throws Exception {
        open();
        HomePageFeaturedFragment featured = child(HomePageFeaturedFragment.class, null);
        // The recommended users list is built from a later answer, so its view may not exist yet,
        // and the null check keeps the wait from failing.
        await(() -> featured.getView().findViewById(R.id.ry_recommoned) != null
                && texts(featured.getView().findViewById(R.id.ry_recommoned)).contains("乐乐爸爸"));
        RecyclerView users = featured.getView().findViewById(R.id.ry_recommoned);
        View leLe = row(users, "乐乐爸爸");
        leLe.findViewById(R.id.btn_following).performClick();
        frame();
        // Following while signed out sends the user to the check screen instead.
        assertEquals(CheckUserActivity.class.getName(), startedClass(main));
        leLe.findViewById(R.id.iv_avatar).performClick();
        // The avatar opens the user's profile page, with the user's id in the path.
        assertEquals(web("/education/profileView/10002"), link(started(main)));

        // Signed in, the list reloads: 小明妈妈 already follows 乐乐爸爸 and cannot follow herself.
        login("13800000001");
        // The sign-in broadcast is sent by hand after login, so the users list reloads for the new
        // account.
        BroadCastUtil.notifyLoggedIn(main);
        await(() -> texts(row(users, "乐乐爸爸")).contains("已关注"));
        // The button's text shows whole: one line, as high as the button leaves it.
        TextView followed = row(users, "乐乐爸爸").findViewById(R.id.btn_following);
        assertEquals(1, followed.getLayout().getLineCount());
        // The text's layout height must fit inside the button's height minus its top and bottom
        // compound padding. For example, a 30-pixel button with 6 pixels of padding on each side
        // leaves 18 pixels.
        assertTrue(followed.getLayout().getHeight()
                <= followed.getHeight() - followed.getCompoundPaddingTop() - followed.getCompoundPaddingBottom());
        row(users, "小明妈妈").findViewById(R.id.btn_following).performClick();
        // A follow tap on one's own row is refused with a toast.
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());

        AccountManager.getInstance().logout();
        login("13800000002");
        BroadCastUtil.notifyLoggedIn(main);
        // Under the other account, this row offers following again, and one tap turns it into
        // followed.
        await(() -> texts(row(users, "小明妈妈")).contains("关注"));
        row(users, "小明妈妈").findViewById(R.id.btn_following).performClick();
        await(() -> texts(row(users, "小明妈妈")).contains("已关注"));

        // "Later" hides the row for 30 days (once the reloads of the sign-ins have come back).
        awaitAnswers();
        // The tap hides the row straight away.
        featured.getView().findViewById(R.id.ll_do_later).performClick();
        frame();
        assertFalse(texts(featured.getView()).contains("推荐关注"));
        // A further reload still leaves the row out, so the choice is kept and not only the view
        // removed.
        BroadCastUtil.notifyLoggedIn(main);
        await(() -> texts(featured.getView()).contains("周末的编程兴趣班推荐"));
        assertFalse(texts(featured.getView()).contains("推荐关注"));
    }

    /** Waits until no call is running and lets their answers, posted to the main thread, reach the screens. */
    private static void awaitAnswers() throws InterruptedException {
        // runningCallsCount counts the calls in progress on the client's dispatcher, and frame()
        // then delivers their answers that were posted to the main thread.
        await(() -> NetworkClients.getHttpClient().dispatcher().runningCallsCount() == 0);
        frame();
    }

    private static View row(RecyclerView list, String name) {
        // Only attached child views are searched, so a row scrolled out of view is not found and
        // null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
