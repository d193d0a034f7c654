/*
 * Tests searching the signed-in user's favourites: opening and removing a result, the empty header
 * with its post button, and closing the screen. It also covers how paging behaves after a removal
 * and after a failed page load. postAndFavorite creates and favourites the threads. The backend's
 * own total for a keyword, fetched through SocialApi, confirms removals on the server and not just
 * in the list.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.count;
import static com.solnono.android.ui.child.ListsTestSupport.postAndFavorite;
import static com.solnono.android.ui.child.ListsTestSupport.row;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.backend.BackendServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CityConfig;
import unnamed.LoadingFooterHelper;
import unnamed.NetworkClients;
import unnamed.SocialApi;

/**
 * J22, J11: search within favourites, open and remove a result, the empty result with its post
 * button, retry after a failed page, and closing the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoriteActivityTest {

    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        CityConfig.saveCity("310100", "上海", 1);
        signIn("13800000001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Returns the backend's total of user 10001's favourites matching the keyword (page 0, size
     * 10). Any failure gives -1, so a polling await keeps waiting instead of throwing.
     */
    private static long total(String keyword) {
        try {
            return NetworkClients.getRetrofit().create(SocialApi.class).searchUserFavorites(10001L, 0, 10, keyword)
                    .execute().body().getContent().getTotal();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Favourites 11 threads and searches them: the first page shows 10. */
    private static LRecyclerView firstPageOfEleven() throws Exception {
        // Eleven favourites are one more than a page of 10, which leaves one row for the second
        // page.
        postAndFavorite(1, "编程课", 11);
        SearchFavoriteActivity activity = Robolectric.buildActivity(SearchFavoriteActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.list);
        ListsTestSupport.search(activity, "编程课");
        await(() -> count(list) == 10 && row(list, 0) != null);
        return list;
    }

    @Test
    public void searchesOpensRemovesAndShowsTheEmptyResult() throws Exception {
        // Ids come back in posting order, and results show newest first, so row 0 is the second
        // thread.
        List<Long> tids = postAndFavorite(1, "编程课", 2);
        SearchFavoriteActivity activity = Robolectric.buildActivity(SearchFavoriteActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.list);
        ListsTestSupport.search(activity, "编程课");
        await(() -> count(list) == 2 && row(list, 1) != null);

        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLChooser.getWebUrl() + "/education/post/1/" + tids.get(1),
                opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));

        // A long press offers a dialog whose first item removes the favourite. The row leaves the
        // list at once, and the server total is then polled down to 1.
        row(list, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(1, count(list));
        await(() -> total("编程课") == 1);

        View header = activity.findViewById(R.id.header);
        // The header shows only for an empty result.
        assertEquals(View.GONE, header.getVisibility());
        ListsTestSupport.search(activity, "没有这个词");
        await(() -> count(list) == 0);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The empty header's post button starts PostThreadActivity for a result.
        header.findViewById(R.id.btnPost).performClick();
        assertEquals(PostThreadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ListsTestSupport.click(activity.findViewById(R.id.iconClose));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRemovedResultLeavesTheNextPageWhole() throws Exception {
        LRecyclerView list = firstPageOfEleven();

        row(list, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Nine rows remain on screen, and the server now holds ten matches.
        await(() -> total("编程课") == 10);
        // The app's answer to the removal (posted before its call ends) and the row's removal run
        // before the user pages on.
        await(() -> NetworkClients.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns to the top and settles so the large scroll that follows reaches the end cleanly.
        list.scrollToPosition(0);
        ListsTestSupport.settle();
        list.scrollBy(0, 100000);
        // Paging must add exactly the one remaining thread, neither skipping it nor repeating a
        // shown row, which gives ten.
        await(() -> count(list) == 10);
    }

    @Test
    public void aFailedNextPageCanBeRetriedFromTheFooter() throws Exception {
        LRecyclerView list = firstPageOfEleven();

        // With the backend stopped, the next page fails and the footer shows NetWorkError.
        BackendServer.stop();
        list.scrollBy(0, 100000);
        await(() -> LoadingFooterHelper.getFooterState(list) == LoadingFooter.State.NetWorkError);
        View footer = ((unnamed.WrapperAdapter) list.getAdapter()).getFooterView();
        assertTrue(footer.isClickable());
        // Clicking the footer retries at once, shown by Loading. With the backend still down, the
        // retry fails again.
        footer.performClick();
        assertEquals(LoadingFooter.State.Loading, LoadingFooterHelper.getFooterState(list));
        await(() -> LoadingFooterHelper.getFooterState(list) == LoadingFooter.State.NetWorkError);
    }
}
