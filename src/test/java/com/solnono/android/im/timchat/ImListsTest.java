/*
 * Exercises the three lists that lead into chats. The first is the conversation page inside the
 * Message tab of MainActivity. The second is AllGroupsActivity, which is fed ConversationSummary
 * extras. The third is SearchGroupActivity. setUp starts the backend, saves 110100 as the city so
 * its one seeded group is recommended, has a fresh user create a group with me as a member, and
 * then logs the app in. texts flattens a row into its visible TextView strings in layout order,
 * and rowOf uses it to find which of the first two conversation rows holds a title, since their
 * order is not fixed.
 */
package com.solnono.android.im.timchat;

import static com.solnono.android.im.ImTestSupport.await;
import static com.solnono.android.im.ImTestSupport.client;
import static com.solnono.android.im.ImTestSupport.createGroup;
import static com.solnono.android.im.ImTestSupport.idle;
import static com.solnono.android.im.ImTestSupport.loginApp;
import static com.solnono.android.im.ImTestSupport.newUser;
import static com.solnono.android.im.ImTestSupport.sendText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnono.android.MainActivity;
import com.solnono.android.TabsTestSupport;
import com.solnono.android.main.MainTab;
import com.solnono.android.ui.main.MessageDynamicFragment;
import com.solnono.android.R;
import com.solnono.android.common.Counter;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.im.timchat.model.ConversationSummary;
import com.solnono.android.im.timchat.ui.AllGroupsActivity;
import com.solnono.android.im.timchat.ui.ConversationFragment;
import com.solnono.android.im.timchat.ui.SearchGroupActivity;
import com.solnono.backend.BackendServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CityConfig;

/**
 * The lists that lead into chats: conversations (J46), the city's groups (J42) and group search
 * (J44).
 */
@RunWith(RobolectricTestRunner.class)
public class ImListsTest {
    /**
     * The app's logged-in user, who receives the C2C messages and is a member of joined.
     */
    private String me;
    /**
     * Client of the fresh user who owns joined and posts the group message.
     */
    private TIMManager ownerPhone;
    /**
     * Group the fresh user creates with me as its member; search and the conversation list must
     * both lead to it.
     */
    private String joined;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Recorded before login, so the lists read the city when they first load.
        CityConfig.saveCity("110100", "北京", 2); // its one seeded group, @TGS_201A, is recommended
        me = "10001";
        ownerPhone = client(newUser());
        joined = createGroup(ownerPhone, new TIMGroupManager.CreateGroupParam().setGroupName("一年级家长群")
                .setMembers(Arrays.asList(me)));
        loginApp();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Walks depth-first: a visible TextView adds its text, a hidden one adds nothing, and a
     * ViewGroup is walked whether or not it is itself visible. So list positions in the result
     * count only visible texts.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Conversation rows come newest first; messages of one second may come in either order. */
    private static int rowOf(ListView list, String title) {
        // Builds row 0 fresh with getView and returns 0 if it holds the title, else 1; a title in
        // neither row also gives 1, so callers pass only titles of the first two rows.
        return texts(list.getAdapter().getView(0, null, list)).contains(title) ? 0 : 1;
    }

    @Test
    public void theConversationListShowsChatsUnreadAndRecommendedGroups() throws Exception {
        // Every unread broadcast's flag is collected; only the last one is asserted.
        List<Boolean> unread = new ArrayList<>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread.add(intent.getBooleanExtra(BroadCastUtil.EXTRA_UNREAD, false));
            }
        }, new IntentFilter(BroadCastUtil.ACTION_TIM_UNREAD));
        String peer = newUser();
        TIMManager peerPhone = client(peer);
        // Both messages are sent before MainActivity is built, so the conversation list starts
        // with a group chat and a C2C chat.
        sendText(ownerPhone, TIMConversationType.Group, joined, "明天开会");
        sendText(peerPhone, TIMConversationType.C2C, me, "你好");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbTabMessage).performClick();
        idle();
        MessageDynamicFragment messageTab = TabsTestSupport.tab(main, MainTab.Message);
        ((ViewPager) messageTab.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        ConversationFragment fragment = (ConversationFragment) messageTab.getChildFragmentManager().getFragments().get(2);
        ListView list = fragment.getView().findViewById(R.id.list);
        // The test waits for four rows: the two chats take the first two, and the recommended
        // group is read at the last.
        await(() -> list.getAdapter().getCount() == 4);
        int c2cRow = rowOf(list, "用户" + peer);
        List<String> c2c = texts(list.getAdapter().getView(c2cRow, null, list));
        // A C2C row starts with the peer's display name and then the last message.
        assertEquals(Arrays.asList("用户" + peer, "你好"), c2c.subList(0, 2));
        // One unread message from the peer shows as the count 1.
        assertTrue(c2c.contains("1"));
        // 1 - c2cRow picks whichever of the first two rows is not the C2C one: with c2cRow 1 it
        // reads row 0.
        assertEquals("一年级家长群", texts(list.getAdapter().getView(1 - c2cRow, null, list)).get(0));
        await(() -> !unread.isEmpty());
        assertTrue(unread.get(unread.size() - 1));
        assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("海淀实验中学家长群"));

        sendText(peerPhone, TIMConversationType.C2C, me, "在吗");
        // The row is looked up again because the new message can reorder the first two rows.
        await(() -> texts(list.getAdapter().getView(rowOf(list, "用户" + peer), null, list)).contains("在吗"));

        // performItemClick takes a null view, the position and id 0; only the position matters for
        // which chat opens.
        list.performItemClick(null, rowOf(list, "用户" + peer), 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        // The C2C chat receives a Counter whose uid is the peer.
        assertEquals(peer, ((Counter) chat.getSerializableExtra("extra_conversation")).getUid());
        list.performItemClick(null, rowOf(list, "一年级家长群"), 0);
        assertEquals(joined, shadowOf(main).getNextStartedActivity().getStringExtra("identify"));
        fragment.getView().findViewById(R.id.allGroups).performClick();
        // The all-groups link carries the conversation summaries, with joined first.
        List<?> summaries = (List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("extra_conversations");
        assertEquals(joined, ((ConversationSummary) summaries.get(0)).getGroupId());
    }

    @Test
    public void allGroupsShowsAJoinedGroupAsAChatUntilLeavingIt() throws Exception {
        // The seeded group of the saved city, joined here with no callback and settled by idle.
        String city = "@TGS_201A";
        TIMGroupManager.getInstance().applyJoinGroup(city, "", null);
        idle();
        // Only the summary's message text and the 3 are asserted later.
        ArrayList<ConversationSummary> summaries = new ArrayList<>(Arrays.asList(new ConversationSummary(city, "明天开会", 3, 0)));
        ActivityController<AllGroupsActivity> controller = Robolectric.buildActivity(AllGroupsActivity.class,
                new Intent().putExtra("extra_conversations", summaries)).setup();
        // Rows are re-read on every check because the RecyclerView rebinds its children.
        View rows = controller.get().findViewById(R.id.rvGroups);
        await(() -> texts(rows).contains("明天开会"));
        assertTrue(texts(rows).contains("3"));

        // After quitting, the screen is paused and resumed, and the group must come back as a
        // plain recommended row without the chat message.
        TIMGroupManager.getInstance().quitGroup(city, null);
        idle();
        controller.pause().resume();
        // The condition needs both parts together, since the old row lingers while it slides out.
        await(() -> texts(rows).contains("海淀实验中学家长群") && !texts(rows).contains("明天开会")); // the old row slides out first
    }

    @Test
    public void aRecycledJoinedRowShowsNoOtherGroupsTimeOrUnread() throws Exception {
        // Another city with its own seeded groups; both are joined, but only @TGS_101A gets a
        // summary.
        CityConfig.saveCity("310100", "上海", 1);
        TIMGroupManager.getInstance().applyJoinGroup("@TGS_101A", "", null);
        TIMGroupManager.getInstance().applyJoinGroup("@TGS_102A", "", null);
        idle();
        ArrayList<ConversationSummary> summaries = new ArrayList<>(Arrays.asList(new ConversationSummary("@TGS_101A", "明天开会", 3, 0)));
        RecyclerView rows = Robolectric.buildActivity(AllGroupsActivity.class,
                new Intent().putExtra("extra_conversations", summaries)).setup().get().findViewById(R.id.rvGroups);
        // The wait ends once the chatted row and a row showing ... are both on screen.
        await(() -> texts(rows).contains("明天开会") && texts(rows).contains("..."));
        View chatted = null;
        View other = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Both rows are found by their text, since their positions in the list are not
            // assumed.
            chatted = texts(rows.getChildAt(i)).contains("明天开会") ? rows.getChildAt(i) : chatted;
            other = texts(rows.getChildAt(i)).contains("...") ? rows.getChildAt(i) : other;
        }
        // Rebinding the chatted row's holder to the other row's position reproduces a reused view.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(chatted), rows.getChildAdapterPosition(other)); // as recycling does
        // Exactly four texts are allowed: the other group's name, ..., and two blank texts, so the
        // chatted row's time and unread count are cleared rather than left over.
        assertEquals(Arrays.asList("浦东外国语小学家长群", "...", "", ""), texts(chatted));
    }

    @Test
    public void searchingByNameListsGroupsThatOpenTheirProfile() {
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        EditText input = search.findViewById(R.id.inputSearch);
        input.setText("家长群");
        // The search runs on an Enter key-up passed straight to onKey, not on typing.
        search.onKey(input, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        ListView results = search.findViewById(R.id.list);
        // Four results for 家长群: the three seeded school groups, then the joined one.
        assertEquals(4, results.getAdapter().getCount()); // the three seeded school groups, then the joined one
        results.performItemClick(null, 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals("@TGS_101A", profile.getStringExtra("identify"));
        // A seeded group opens its profile as an outsider, with the membership flag false.
        assertFalse(profile.getBooleanExtra("extra_is_in_group", true));
        results.performItemClick(null, 3, 0);
        profile = shadowOf(search).getNextStartedActivity();
        assertEquals(joined, profile.getStringExtra("identify"));
        // The joined group opens its profile with the flag true.
        assertTrue(profile.getBooleanExtra("extra_is_in_group", false));
    }
}
