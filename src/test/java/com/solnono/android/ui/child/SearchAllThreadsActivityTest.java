/*
 * Tests choosing a thread to share from a keyword search over all threads, where pages of ten rows
 * load as the list scrolls. A tap opens the thread, a long press shows no dialog, and the choose
 * icon marks a row. The confirm item finishes the screen with a ShareInfo result only while a pick
 * exists, and a new search drops the pick. The helpers read thread ids from the wrapped adapter
 * and page on until the eleventh row is laid out.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.count;
import static com.solnono.android.ui.child.ListsTestSupport.post;
import static com.solnono.android.ui.child.ListsTestSupport.row;
import static com.solnono.android.ui.child.ListsTestSupport.settle;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CityConfig;

/**
 * J23: picking a thread to share from a search over all threads, across pages; a new search drops
 * the old pick; a long press removes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllThreadsActivityTest {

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

    private static long tid(LRecyclerView list, int position) {
        // The list's adapter wraps the data adapter, so the thread id comes from the inner
        // adapter.
        return ((LRecyclerView.Adapter<?>) ((unnamed.WrapperAdapter) list.getAdapter()).getInnerAdapter()).getItemId(position);
    }

    /** Scrolls to the end for the next page, then brings its first row into view as a user would. */
    private static void nextPage(LRecyclerView list) throws InterruptedException {
        // Scrolling far past the end requests the next page. Eleven matches give 10 rows and then
        // 1, so a count of 11 means page two arrived.
        list.scrollBy(0, 100000);
        await(() -> count(list) == 11);
        // Scrolling to the last adapter position lays out the new row, so row 10 can be reached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> row(list, 10) != null);
    }

    @Test
    public void picksAThreadOnTheSecondPageAndReturnsItForSharing() throws Exception {
        // Eleven threads put exactly one on page two. %02d gives names 分享帖01 to 分享帖11, so the
        // later keyword 分享帖05 matches only one.
        for (int i = 1; i <= 11; i++) {
            post(1, String.format("分享帖%02d", i));
        }
        SearchAllThreadsActivity activity = Robolectric.buildActivity(SearchAllThreadsActivity.class).setup().get();
        assertEquals("添加帖子", activity.getTitle().toString());
        LRecyclerView list = activity.findViewById(R.id.list);
        ListsTestSupport.search(activity, "分享帖");
        await(() -> count(list) == 10 && row(list, 0) != null);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The confirm item shows only after the first page is in.
        await(() -> menu.findItem(R.id.confirm) != null && menu.findItem(R.id.confirm).isVisible());

        // A long press here opens no dialog, so nothing can be removed.
        row(list, 0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLChooser.getWebUrl() + "/education/post/1/" + tid(list, 0),
                opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));

        nextPage(list);
        row(list, 10).findViewById(R.id.ivChooseN).performClick();
        // Picking a row replaces its unchosen icon with the visible chosen one.
        await(() -> row(list, 10).findViewById(R.id.ivChooseS).getVisibility() == View.VISIBLE);

        // A new search drops the pick: confirm then does nothing.
        ListsTestSupport.search(activity, "分享帖05");
        await(() -> count(list) == 1 && row(list, 0) != null);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivChooseS).getVisibility());
        // With the pick dropped, confirm leaves the screen open.
        shadowOf(activity).clickMenuItem(R.id.confirm);
        assertFalse(activity.isFinishing());

        ListsTestSupport.search(activity, "分享帖");
        await(() -> count(list) == 10 && row(list, 0) != null);
        nextPage(list);
        // The id is read before picking so the shared media URL can be checked.
        long picked = tid(list, 10);
        row(list, 10).findViewById(R.id.ivChooseN).performClick();
        settle();
        shadowOf(activity).clickMenuItem(R.id.confirm);
        assertTrue(activity.isFinishing());
        assertEquals(2999, shadowOf(activity).getResultCode());
        ShareInfo share = (ShareInfo) shadowOf(activity).getResultIntent().getSerializableExtra("share_info");
        // The eleventh row holds the first thread posted, so results run newest first. The
        // description is the post's body, the title plus " 的正文".
        assertEquals("分享帖01", share.getTitle());
        assertEquals("分享帖01 的正文", share.getDescription());
        assertEquals(URLChooser.getWebUrl() + "/education/post/1/" + picked, share.getMedia());
    }
}
