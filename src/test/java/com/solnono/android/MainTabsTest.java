/*
 * Drives MainActivity against BackendServer to check tab switching, the Message tab's badge and
 * what tab fragments share. setUp starts the server and saves a city before each test, and
 * tearDown logs out and stops it. Each test therefore starts with no session. Tab fragments are
 * looked up through TabsTestSupport.tab by their MainTab name as fragment tag. frame() and await()
 * move the paused-frame main looper forward so broadcasts, layouts and network answers reach the
 * views before the asserts read them.
 */
package com.solnono.android;

import static com.solnono.android.TabsTestSupport.await;
import static com.solnono.android.TabsTestSupport.frame;
import static com.solnono.android.TabsTestSupport.call;
import static com.solnono.android.TabsTestSupport.login;
import static com.solnono.android.TabsTestSupport.tab;
import static com.solnono.android.TabsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.request.content.PostContent;
import com.solnono.android.net.response.follow.FollowContent;
import com.solnono.android.net.response.follow.FollowType;
import com.solnono.android.ui.main.HomePageContentFragment;
import com.solnono.android.ui.main.MainDiscoverFragment;
import com.solnono.android.ui.main.MainFragmentMine;
import com.solnono.android.ui.main.MessageDynamicFragment;
import com.solnono.backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.CityConfig;
import unnamed.FollowApi;
import unnamed.NetworkClients;
import unnamed.SocialApi;

/**
 * The main screen: its four tabs, the Message tab's unread badge, and what every tab fragment gets
 * from BaseFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // Started before any activity is built, so calls made during setup() reach it.
        BackendServer.start();
        // Replaces the default city that TestSolnonoApplication.beforeTest sets, for every test in
        // this class.
        CityConfig.saveCity("310100", "上海", 1);
    }

    @After
    public void tearDown() {
        // Clears any session login() saved, so the next test starts signed out.
        AccountManager.getInstance().logout();
        BackendServer.stop();
    }

    @Test
    public void eachTabShowsItsScreenAndTheSwitchBroadcastSelectsOne() {
        // setup() adds and shows the HomePage fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With frames paused, work waiting on a layout pass runs only when the clock moves, which
        // frame() does in five 20 ms steps.
        frame();
        assertTrue(tab(main, MainTab.HomePage) instanceof HomePageContentFragment);
        assertTrue(tab(main, MainTab.HomePage).isVisible());

        // A click switches at once, with no frame needed. The previous tab is hidden, not removed,
        // which isHidden checks.
        main.findViewById(R.id.rbTabMine).performClick();
        assertTrue(tab(main, MainTab.Mine) instanceof MainFragmentMine);
        assertTrue(tab(main, MainTab.Mine).isVisible());
        assertTrue(tab(main, MainTab.HomePage).isHidden());

        // Unlike the click, the switch broadcast is delivered through the main looper, so frame()
        // must run before the check.
        BroadCastUtil.switchTab(main, MainTab.Message);
        frame();
        MessageDynamicFragment message = tab(main, MainTab.Message);
        assertTrue(message.isVisible());
        assertTrue(tab(main, MainTab.Mine).isHidden());
        // No counts in the titles, because no one here has anything unread.
        assertEquals(Arrays.asList("动态", "消息", "群聊"), texts(message.getView().findViewById(R.id.tabLayout)));

        main.findViewById(R.id.rbTabDiscover).performClick();
        assertTrue(tab(main, MainTab.Discover) instanceof MainDiscoverFragment);
        assertTrue(tab(main, MainTab.Message).isHidden());
    }

    @Test
    public void messageBadgeCountsWhatIsNewAndFollowsThePageAndTheChat() throws Exception {
        // 乐乐爸爸 follows 小明妈妈 and writes about a school she follows.
        login("13800000002");
        FollowContent follow = new FollowContent();
        follow.setUidFollowing(10001);
        follow.setFollowType(FollowType.FOLLOW.getValue());
        // call() waits up to about 5 s for the answer; its return value is unused here because
        // only the server-side effect matters.
        call(NetworkClients.getRetrofit().create(FollowApi.class).follow(10002L, follow));
        call(NetworkClients.getRetrofit().create(SocialApi.class).createGroupThread(1,
                new PostContent("开放日见闻", "校园很漂亮", new ArrayList(), "101", "1")));
        // Logs out so the next login() replaces this session instead of mixing with it.
        AccountManager.getInstance().logout();

        login("13800000001");
        // Built after login so its unread query runs for the account now signed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.txtMessageBadge);
        // The badge sums the two pages' counts, 1 new dynamic + 1 new message = "2". Loading is
        // asynchronous, so await polls for it.
        await(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.rbTabMessage).performClick();
        // Looked up after the click, because the Message fragment's view exists only once that tab
        // has been shown.
        View titles = ((MessageDynamicFragment) tab(main, MainTab.Message)).getView().findViewById(R.id.tabLayout);
        // The page titles carry their own counts, and the chat tab has none.
        await(() -> texts(titles).equals(Arrays.asList("动态(1)", "消息(1)", "群聊")));

        // A page reports what is still unread; the chat's unread state shows as a dot.
        ActivityNavigator.sendBroadcast(main, new Intent("action_read_all_msg").putExtra("extra_unread_count", 0));
        // Lets the broadcast reach the activity's receiver.
        frame();
        // A reported count of 0 hides the badge entirely instead of showing "0".
        assertEquals(View.GONE, badge.getVisibility());
        BroadCastUtil.notifyUnreadState(main, true);
        frame();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Empty text on a visible badge is the dot for unread chat.
        assertEquals("", badge.getText().toString());
    }

    @Test
    public void tabFragmentsSitInTheBaseLayoutInitOnceAndShowApiErrors() throws Exception {
        // A city whose forum group the server does not have.
        CityConfig.saveCity("999999", "无此城", 99);
        // The home tab asks BackendServer for a group it does not have, so an API error comes
        // back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageContentFragment home = tab(main, MainTab.HomePage);
        View root = home.getView();
        // The fragment's content sits inside the base layout's rootContainer, which the nested
        // findViewById shows.
        assertNotNull(((ViewGroup) root.findViewById(R.id.rootContainer)).findViewById(R.id.swipeToLoadLayout));
        assertEquals(View.GONE, root.findViewById(R.id.layoutBottomBanner).getVisibility());

        // The server's message is shown in a dialog, not a toast; await covers the network round
        // trip.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("圈子不存在"));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // A failure that brings no error response is still told to the user.
        home.handleError(new IllegalStateException());
        // The fragment reports the same unknown error in a dialog, where BaseActivity uses a
        // toast.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未知错误"));

        // Detached and attached again: the same view, and init does not add a second featured tab.
        ViewPager pager = root.findViewById(R.id.viewPager);
        // A single featured page before the detach.
        assertEquals(1, pager.getAdapter().getCount());
        FragmentManager manager = main.getSupportFragmentManager();
        // commitNow runs each transaction at once, so no looper idle is needed between detach and
        // attach.
        manager.beginTransaction().detach(home).commitNow();
        manager.beginTransaction().attach(home).commitNow();
        // The same View object back means the fragment kept its view instead of inflating a new
        // one.
        assertSame(root, home.getView());
        // Still 1 after the reattach, so init did not add the featured tab a second time.
        assertEquals(1, pager.getAdapter().getCount());

        // Progress is counted: two shows need two hides.
        home.showProgressDialog();
        // Taken after the first show; the count asserts below check this same dialog object.
        Dialog progress = ShadowDialog.getLatestDialog();
        home.showProgressDialog();
        // One hide takes the count from 2 to 1, so the dialog stays up.
        home.hideProgress();
        assertTrue(progress.isShowing());
        home.hideProgress();
        assertFalse(progress.isShowing());

        // Listeners registered through the host hear its broadcasts: signing in updates the Mine tab.
        main.findViewById(R.id.rbTabMine).performClick();
        View mine = ((MainFragmentMine) tab(main, MainTab.Mine)).getView();
        // Signed out at this point, because tearDown and beforeTest leave no session.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btnLogin).getVisibility());
        // Saving the session alone does not refresh the Mine tab; that happens only on the
        // broadcast below.
        login("13800000001");
        BroadCastUtil.notifyLoggedIn(main);
        // Delivers the broadcast that the Mine fragment registered through its host activity.
        frame();
        assertEquals(View.GONE, mine.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutAvatar).getVisibility());
    }
}
