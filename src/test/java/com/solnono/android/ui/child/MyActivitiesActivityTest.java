/*
 * Drives MyActivitiesActivity against BackendServer while signed in as 13800000001. The test first
 * reads the first current sign-up straight from ActivityService, so it knows the start time the
 * screen should format. It then builds the activity and checks the toolbar and both pager titles.
 * For each tab it waits for one laid-out row and checks that row's name, state and time text; it
 * also checks that tapping the current card starts a web page for the campaign. signIn calls the
 * login endpoint, so setUp must start the server before it, and tearDown stops the server after
 * each test.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.ui.child.ListsTestSupport.await;
import static com.solnono.android.ui.child.ListsTestSupport.count;
import static com.solnono.android.ui.child.ListsTestSupport.row;
import static com.solnono.android.ui.child.ListsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.marketing.MyActivityContent;
import com.solnono.backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityService;
import unnamed.NetworkClients;

/**
 * J5-J7: my campaign sign-ups, current and past, with their state and dates; a card opens the
 * campaign page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivitiesActivityTest {

    @Before
    public void setUp() throws Exception {
        ListsTestSupport.startBackend();
        signIn("13800000001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Finds a tab's fragment by its "arg_type" argument (0 current, 1 past as used here), not by
     * pager position, and returns null until that fragment exists; the callers wait on that null.
     */
    private static LRecyclerView page(MyActivitiesActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyActivitiesFragment && f.getArguments().getInt("arg_type") == type) {
                return f.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCurrentAndPastSignUpsAndOpensACampaign() throws Exception {
        // Asks the server directly for user "10001" at the current time; the expected start time
        // is formatted from this first application, which the screen is expected to show in row 0.
        MyActivityContent.ApplicationsBean sameDay = NetworkClients.getRetrofit().create(ActivityService.class)
                .fetchCurrentActivities("10001", 0, 10, System.currentTimeMillis()).execute().body().getContent()
                .getApplications().get(0);
        MyActivitiesActivity activity = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        assertEquals("我的活动", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("当前活动", pager.getAdapter().getPageTitle(0));
        assertEquals("历史活动", pager.getAdapter().getPageTitle(1));

        // row() is also awaited because the adapter's count reaches 1 before RecyclerView lays out
        // a holder, and row() returns null until it does.
        await(() -> page(activity, 0) != null && count(page(activity, 0)) == 1 && row(page(activity, 0), 0) != null);
        View current = row(page(activity, 0), 0);
        assertEquals("海淀亲子阅读会", text(current, R.id.txtActName));
        assertEquals("等待确认", text(current, R.id.txtApplyState));
        // A same-day campaign shows its start with a 24-hour clock.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.CHINESE).format(new Date(sameDay.getStartTs())),
                text(current, R.id.txtActTime));

        current.findViewById(R.id.cardAct).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Both extras are read under the string keys that the web page screen takes its link and
        // title from.
        assertEquals(URLChooser.getWebUrl() + "/education/campaign/3",
                opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK"));
        assertEquals("活动详情", opened.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE"));

        // Switching to page 1 is what makes the pager create the past fragment, so page(activity,
        // 1) can be null until the await passes.
        pager.setCurrentItem(1);
        await(() -> page(activity, 1) != null && count(page(activity, 1)) == 1 && row(page(activity, 1), 0) != null);
        View past = row(page(activity, 1), 0);
        assertEquals("小升初家长讲座", text(past, R.id.txtActName));
        assertEquals("报名成功", text(past, R.id.txtApplyState));
        // A past campaign's time is a start and an end joined by " - ", so splitting on it gives
        // exactly two parts.
        assertEquals(2, text(past, R.id.txtActTime).split(" - ").length);
    }
}
