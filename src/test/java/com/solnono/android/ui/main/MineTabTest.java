/*
 * Drives the Mine tab of the main screen under Robolectric against a local backend, checking what
 * a guest and a signed-in user see and where each entry leads. Each test starts the backend, saves
 * a city, builds the main activity and switches to the Mine tab, then finds every view through
 * that fragment's root. To sign in, a test calls the support login helper and then sends the
 * logged-in broadcast. It then polls with await until the header and counts, which load
 * asynchronously, appear. Taps go through click, which runs a frame before reading the started
 * activity. Teardown logs out and stops the backend.
 */
package com.solnono.android.ui.main;

import static com.solnono.android.TabsTestSupport.await;
import static com.solnono.android.TabsTestSupport.call;
import static com.solnono.android.TabsTestSupport.frame;
import static com.solnono.android.TabsTestSupport.login;
import static com.solnono.android.TabsTestSupport.scroll;
import static com.solnono.android.TabsTestSupport.started;
import static com.solnono.android.TabsTestSupport.startedClass;
import static com.solnono.android.TabsTestSupport.tab;
import static com.solnono.android.TabsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.FollowedPeopleActivity;
import com.solnono.android.ui.FollowedSchoolsActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.account.SettingActivity;
import com.solnono.android.ui.child.MyActivitiesActivity;
import com.solnono.android.ui.child.MyFavoriteActivity;
import com.solnono.android.ui.child.MyThreadsActivity;
import com.solnono.android.ui.child.RecommendFollowActivity;
import com.solnono.android.ui.child.ShareQRActivity;
import com.solnono.android.ui.user.UserInfoActivity;
import com.solnono.backend.BackendServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.NetworkClients;
import unnamed.PersonaApi;
import unnamed.WrapperAdapter;

/**
 * The Mine tab: guest and signed-in header, follow counts, menu entries, and the followed-people
 * lists it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Built fresh for each test; startedClass and started read from it what each tap launched.
     */
    private MainActivity main;
    /**
     * Taken only after the tab button has been clicked in setUp.
     */
    private View mine;

    @Before
    public void setUp() throws Exception {
        // Frames come with the clock, so a running spinner does not keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // Started before the activity is built, so any request made while the tabs set up reaches
        // it.
        BackendServer.start();
        CityConfig.saveCity("310100", "上海", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches tabs the way a user would; the fragment is looked up only after this click.
        main.findViewById(R.id.rbTabMine).performClick();
        mine = ((MainFragmentMine) tab(main, MainTab.Mine)).getView();
    }

    @After
    public void tearDown() {
        // The account manager is a singleton, so logging out here keeps a signed-in account from
        // reaching the next test.
        AccountManager.getInstance().logout();
        BackendServer.stop();
    }

    /** Taps a view and lets the frame run: ButterKnife takes the next tap only after that. */
    private String click(int id) {
        // The result is whatever startedClass reports for the main activity after the frame has
        // run.
        mine.findViewById(id).performClick();
        frame();
        return startedClass(main);
    }

    @Test
    public void guestSeesOnlyLoginAndEntriesThatNeedNoAccount() {
        // Before any sign-in, the header shows only the login button, and both the avatar block
        // and the follow-count row stay hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layoutAvatar).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.llFollowed).getVisibility());
        assertEquals(CheckUserActivity.class.getName(), click(R.id.btnLogin));
        // Entries tied to an account send a guest to the sign-in check screen instead of their own
        // screen.
        assertEquals(CheckUserActivity.class.getName(), click(R.id.layoutMyThreads));
        assertEquals(CheckUserActivity.class.getName(), click(R.id.layoutMyActivities));
        assertEquals(CheckUserActivity.class.getName(), click(R.id.layoutMyFavorite));
        assertEquals(CheckUserActivity.class.getName(), click(R.id.layoutFollowSchools));
        // Settings and the QR share screen open the same way for a guest.
        assertEquals(SettingActivity.class.getName(), click(R.id.layoutSetting));
        assertEquals(ShareQRActivity.class.getName(), click(R.id.layoutQr));
    }

    @Test
    public void signedInUserSeesProfileCountsAndEntries() throws Exception {
        login("13800000001");
        // The tab is already built, so the broadcast is what tells it to load the signed-in
        // header.
        BroadCastUtil.notifyLoggedIn(main);
        // The nickname and the gender icon are awaited together because the profile arrives
        // asynchronously from the backend.
        await(() -> "小明妈妈".equals(((TextView) mine.findViewById(R.id.txtName)).getText().toString())
                && mine.findViewById(R.id.ivGender).getVisibility() == View.VISIBLE);
        // Follow counts get their own wait; once the following count shows 1, the follower count
        // is read directly.
        await(() -> "1".equals(((TextView) mine.findViewById(R.id.tvMyFollowed)).getText().toString()));
        assertEquals("0", ((TextView) mine.findViewById(R.id.tvFollowedMe)).getText().toString());

        assertEquals(UserInfoActivity.class.getName(), click(R.id.layoutAvatar));
        assertEquals(MyThreadsActivity.class.getName(), click(R.id.layoutMyThreads));
        assertEquals(MyActivitiesActivity.class.getName(), click(R.id.layoutMyActivities));
        assertEquals(MyFavoriteActivity.class.getName(), click(R.id.layoutMyFavorite));
        assertEquals(FollowedSchoolsActivity.class.getName(), click(R.id.layoutFollowSchools));

        // Tapped by hand rather than through click because the Intent itself is kept to launch the
        // followed-people screen below.
        mine.findViewById(R.id.layoutMyFollowed).performClick();
        frame();
        Intent following = started(main);
        assertEquals("my_followed", following.getStringExtra("followedTag"));
        // The frame run after the previous tap is what lets this tap register; the two entries
        // open the same screen and differ only in the followedTag extra.
        mine.findViewById(R.id.layoutFollowedMe).performClick();
        assertEquals("followed_mine", started(main).getStringExtra("followedTag"));

        // The people she follows, and the empty list of her followers.
        FollowedPeopleActivity people = Robolectric.buildActivity(FollowedPeopleActivity.class, following).setup().get();
        // The my_followed tag sets the screen's title and makes it list the people this user
        // follows.
        assertEquals("我关注的人", people.getTitle().toString());
        RecyclerView list = people.findViewById(R.id.rvGroups);
        // The list fills from the backend asynchronously; once the expected name shows, the empty
        // view must be gone.
        await(() -> texts(list).contains("乐乐爸爸"));
        assertEquals(View.GONE, people.findViewById(R.id.ll_empty_view).getVisibility());
        // Only the row whose texts contain that name is tapped, and it opens a web page under the
        // backend base URL.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("乐乐爸爸")) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(BackendServer.baseUrl() + "education/profileView/10002",
                started(people).getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));

        // A second instance, built directly with the followed_mine tag, lists this user's
        // followers, of whom there are none yet.
        FollowedPeopleActivity followers = Robolectric.buildActivity(FollowedPeopleActivity.class,
                new Intent(main, FollowedPeopleActivity.class).putExtra("followedTag", "followed_mine")).setup().get();
        View empty = followers.findViewById(R.id.ll_empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // texts gathers the empty view's texts in order: heading, hint and action label.
        assertEquals(Arrays.asList("还没有人关注你", "多发帖、多回复，让更多家长认识你", "看看推荐的家长"), texts(empty));
        followers.findViewById(R.id.tv_followed_action).performClick();
        assertEquals(RecommendFollowActivity.class.getName(), startedClass(followers));

        // 21 new followers: a pull shows the first 20, scrolling to the end the last one.
        BackendServer.state().addFollowers(10001, 21);
        LRecyclerView rows = followers.findViewById(R.id.rvGroups);
        // Item counts come from the adapter inside the wrapper, which holds the loaded rows.
        RecyclerView.Adapter shown = ((WrapperAdapter) rows.getAdapter()).getInnerAdapter();
        // Starts a pull-to-refresh from code; the first page holds 20 of the 21.
        rows.setRefreshing(true);
        await(() -> shown.getItemCount() == 20);
        // One more frame lays out the new rows before their texts are read.
        frame();
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(texts(rows).stream().anyMatch(name -> name.startsWith("家长200")));
        // Scrolling far past the end loads the next page, which holds the remaining 21 − 20 = 1
        // follower.
        scroll(rows, 10000);
        await(() -> shown.getItemCount() == 21);
    }

    @Test
    public void headerFollowsProfileUpdateAndLogout() throws Exception {
        login("13800000001");
        BroadCastUtil.notifyLoggedIn(main);
        TextView name = mine.findViewById(R.id.txtName);
        await(() -> "小明妈妈".equals(name.getText().toString()));

        // The profile screen saves a new nickname, keeps it and tells the header.
        PersonaContent.Persona persona = UserUtils.getInstance().getPersona();
        // Changing the stored persona object and sending it to the backend mirrors what the
        // profile screen does on save.
        persona.setNickname("小明的妈妈");
        // call runs the request before the local store is updated, so the server and the store
        // agree before the header is told.
        call(NetworkClients.getRetrofit().create(PersonaApi.class).updatePersonaProfile(AccountManager.getUserId(), persona));
        AccountManager.getInstance().updatePersona(persona);
        // The profile-updated broadcast is what makes the header read the stored persona again and
        // show the new nickname.
        BroadCastUtil.notifyProfileUpdated(main);
        await(() -> "小明的妈妈".equals(name.getText().toString()));

        // Logging out while the tab is shown turns the header back into its guest form; the test
        // sends no broadcast for this.
        AccountManager.getInstance().logout();
        await(() -> mine.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.layoutAvatar).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.llFollowed).getVisibility());
    }
}
