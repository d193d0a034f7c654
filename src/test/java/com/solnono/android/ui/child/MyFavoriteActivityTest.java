/*
 * Covers MyFavoriteActivity for a user who already has one favourite and gets 11 more through
 * postAndFavorite. favoriteIds reads the server's own list, whose order is the order the grid is
 * expected to show. shownId reads the id the grid holds at a position. The single test checks
 * paging by 10, opening a thread, paging on after a failed refresh, two deletes in edit mode,
 * removal by long press, and the search entry.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.count;
import static com.solnono.android.ui.child.ListsTestSupport.failRefresh;
import static com.solnono.android.ui.child.ListsTestSupport.postAndFavorite;
import static com.solnono.android.ui.child.ListsTestSupport.row;
import static com.solnono.android.ui.child.ListsTestSupport.settle;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.social.FavoritesContent;
import com.solnono.backend.BackendServer;

import java.util.ArrayList;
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
 * J8-J10, J12: the favourites grid in pages of 10, opening a thread, removing favourites in edit
 * mode and by a long press, and the way to search them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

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
     * Reads up to 100 favourites of user 10001; index 0 is expected at the top of the grid.
     */
    private static List<Long> favoriteIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        for (FavoritesContent.Favorite f : NetworkClients.getRetrofit().create(SocialApi.class)
                .getFavoriteThreads(10001L, 0, 100).execute().body().getContent().getItems()) {
            ids.add(f.getItemId());
        }
        return ids;
    }

    /**
     * The wrapper adapter adds the refresh row, headers and footer, so ids come from the inner
     * adapter, where positions line up with the favourites list.
     */
    private static long shownId(LRecyclerView list, int position) {
        return ((LRecyclerView.Adapter<?>) ((unnamed.WrapperAdapter) list.getAdapter()).getInnerAdapter()).getItemId(position);
    }

    @Test
    public void pagesOpensAndRemovesTheRightFavourites() throws Exception {
        postAndFavorite(1, "收藏帖", 11);
        List<Long> ids = favoriteIds();
        // 11 new favourites plus the one the server already holds give 12.
        assertEquals(12, ids.size());

        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.list);
        // The first page holds 10 of the 12, and the newest favourite, 收藏帖11, comes first.
        await(() -> count(list) == 10 && row(list, 0) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSearch).getVisibility());
        assertEquals("收藏帖11", ((TextView) row(list, 0).findViewById(R.id.info_text)).getText().toString());

        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLChooser.getWebUrl() + "/education/post/1/" + ids.get(0),
                opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));

        // A refresh that fails, then a scroll: its page comes back as the first page and paging goes on.
        failRefresh(list);
        // Scrolling far past the end fires load-more; the footer is awaited going to Loading and
        // back to Normal so the request has finished before the next scroll.
        list.scrollBy(0, 100000);
        await(() -> LoadingFooterHelper.getFooterState(list) == LoadingFooter.State.Loading);
        await(() -> LoadingFooterHelper.getFooterState(list) == LoadingFooter.State.Normal);
        // Returning to the top and scrolling down again fires one more load-more; a count of 12
        // matches the server's total.
        list.scrollToPosition(0);
        settle();
        list.scrollBy(0, 100000);
        await(() -> count(list) == 12);

        // Edit mode: two deletes in a row remove the first two favourites.
        shadowOf(activity).clickMenuItem(R.id.edit);
        // Scrolling back to the top makes row 0 bound again, so its delete button can be awaited
        // as visible.
        list.scrollToPosition(0);
        await(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.itemDelete).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.itemDelete).performClick();
        // Waiting until position 0 shows ids.get(1) makes sure the first delete has finished, so
        // the second click removes ids.get(1) and not ids.get(0) again.
        await(() -> row(list, 0) != null && shownId(list, 0) == ids.get(1));
        row(list, 0).findViewById(R.id.itemDelete).performClick();
        // Deletes finish asynchronously, so the server's count is polled; a failed request counts
        // as "not yet" instead of ending the wait.
        await(() -> {
            try {
                return favoriteIds().size() == 10;
            } catch (Exception e) {
                return false;
            }
        });
        // Only the first two ids are gone, and the rest keep their order.
        assertEquals(ids.subList(2, 12), favoriteIds());
        assertEquals((long) ids.get(2), shownId(list, 0));

        // A long press offers "移除".
        await(() -> row(list, 1) != null);
        // After the two deletes, row 1 holds ids.get(3); dialog item 0 is the "移除" choice.
        row(list, 1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        await(() -> {
            try {
                return favoriteIds().size() == 9;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(!favoriteIds().contains(ids.get(3)));

        // ListsTestSupport.click reopens ButterKnife's click latch, which earlier clicks in this
        // test may have left shut.
        ListsTestSupport.click(activity.findViewById(R.id.layoutSearch));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFavoriteActivity.class.getName(), search.getComponent().getClassName());
    }
}
