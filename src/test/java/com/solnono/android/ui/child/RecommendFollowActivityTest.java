/*
 * Tests the recommended-users screen for the saved city against the local backend: the listed
 * rows, following a user with the row button, and opening that user's profile page. The follow is
 * checked twice, once through the button state and once by asking the backend through FollowApi
 * for the following list.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.backend.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CityConfig;
import unnamed.FollowApi;
import unnamed.NetworkClients;

/**
 * J17-J19: recommended users of the city, without the signed-in user; follow one; open a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFollowActivityTest {

    /**
     * Each test starts a fresh backend and saves a city before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        CityConfig.saveCity("310100", "上海", 1);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void listsOthersFollowsOneAndOpensAProfile() throws Exception {
        signIn("13800000002");
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Waits for both the adapter count and the laid-out children, because the rows are bound
        // after the network reply. The two items are one recommended user and the footer.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // One recommended user (the signed-in user is left out) and the footer row.
        assertEquals("小明妈妈", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        Button follow = list.getChildAt(0).findViewById(R.id.btnFollow);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The button turns disabled once the follow succeeds, so waiting on that marks the end of
        // the call.
        await(() -> !follow.isEnabled());
        assertEquals("已关注", follow.getText().toString());
        // Fetches user 10002's following list, page 0 with size 10, straight from the backend.
        List<FolloweListContent.ItemsBean> following = NetworkClients.getRetrofit().create(FollowApi.class)
                .getFollowing(10002L, 0, 10).execute().body().getContent().getItems();
        assertEquals(10001L, following.get(0).getUid());

        // Tapping the row body opens the profile in WebViewActivity with the full page URL as the
        // link extra, and the list screen stays open.
        list.getChildAt(0).findViewById(R.id.layoutContent).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URLChooser.getWebUrl() + "/education/profileView/10001",
                opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        assertFalse(activity.isFinishing());
    }
}
