/*
 * Runs MyThreadsActivity against BackendServer. The list puts a post entry row at position 0, so
 * threads start at position 1, newest first. The first test posts 11 threads as 13800000002, who
 * already has two, and checks order, paging after a failed refresh, opening a thread and the entry
 * row. The second test checks that a login broadcast reloads the list for the account that is now
 * saved.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.count;
import static com.solnono.android.ui.child.ListsTestSupport.failRefresh;
import static com.solnono.android.ui.child.ListsTestSupport.post;
import static com.solnono.android.ui.child.ListsTestSupport.row;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.net.URLChooser;
import com.solnono.backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountManager;
import unnamed.CityConfig;

/**
 * J14-J15: my threads after the post entry row, in pages of 10, each thread shown once after
 * load-more; a thread opens its page; the entry row opens the post screen. J13: a login reloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyThreadsActivityTest {

    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        CityConfig.saveCity("310100", "上海", 1);
        signIn("13800000002");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String title(LRecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.info_text)).getText().toString();
    }

    @Test
    public void listsPagesOpensAndPosts() throws Exception {
        for (int i = 1; i <= 11; i++) {
            post(1, String.format("我的帖子%02d", i));
        }
        MyThreadsActivity activity = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
        assertEquals("我的帖子", activity.getTitle().toString());
        LRecyclerView list = activity.findViewById(R.id.list);
        // 11 is the entry row plus a first page of 10 threads; position 1 is the newest, 我的帖子11.
        await(() -> count(list) == 11 && row(list, 1) != null);
        assertEquals("我的帖子11", title(list, 1));

        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The expected link ends with whatever id the inner adapter holds at position 1, so the
        // row's own thread id is checked, not a fixed one.
        assertEquals(URLChooser.getWebUrl() + "/education/post/1/" + ((LRecyclerView.Adapter<?>) ((unnamed.WrapperAdapter) list.getAdapter())
                .getInnerAdapter()).getItemId(1), opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));

        // A refresh that fails keeps the rows, and the next page follows them.
        failRefresh(list);
        list.scrollBy(0, 100000);
        // 14 is the entry row, the 11 new threads and the account's 2 older threads.
        await(() -> count(list) == 14);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> row(list, 13) != null && row(list, 10) != null);
        List<String> last = new ArrayList<>();
        // Positions 10 to 13 hold the two oldest new threads followed by the two older ones, which
        // shows the second page follows the first without repeating a row.
        for (int p = 10; p <= 13; p++) {
            last.add(title(list, p));
        }
        assertEquals(Arrays.asList("我的帖子02", "我的帖子01", "周末的编程兴趣班推荐", "小升初面谈都问些什么？"), last);

        list.scrollToPosition(0);
        await(() -> row(list, 0) != null);
        // The post button sits inside row 0; it starts PostThreadActivity for a result, so the
        // for-result queue is checked.
        row(list, 0).findViewById(R.id.post).performClick();
        assertEquals(PostThreadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void reloadsForTheAccountThatSignsIn() throws Exception {
        // With nothing posted, the list is the entry row plus this account's two threads, so 3.
        MyThreadsActivity activity = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.list);
        await(() -> count(list) == 3 && row(list, 1) != null);
        assertEquals("周末的编程兴趣班推荐", title(list, 1));

        // The saved account changes here, but the screen reloads only when the broadcast arrives.
        AccountManager.getInstance().logout();
        signIn("13800000001");
        BroadCastUtil.notifyLoggedIn(activity);
        // Both accounts give three rows, so the wait is on a changed title, not on the count.
        await(() -> row(list, 1) != null && !"周末的编程兴趣班推荐".equals(title(list, 1)));
        assertEquals(3, count(list));
        assertEquals("徐汇实验小学今年的招生简章出来了", title(list, 2));
    }
}
