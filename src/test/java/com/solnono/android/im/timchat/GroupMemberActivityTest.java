/*
 * Builds a Private group owned by the app's own account and drives the member list and the friend
 * chooser by hand under Robolectric. The test checks that the chooser returns only friends not yet
 * in the group and that handing its result back adds that member. Accounts, friendships and the
 * group are created through IM clients before the app signs in and the screen opens.
 */
package com.solnono.android.im.timchat;

import static com.solnono.android.im.ImTestSupport.client;
import static com.solnono.android.im.ImTestSupport.createGroup;
import static com.solnono.android.im.ImTestSupport.idle;
import static com.solnono.android.im.ImTestSupport.loginApp;
import static com.solnono.android.im.ImTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ChooseFriendActivity;
import com.solnono.android.im.timchat.ui.GroupMemberActivity;
import com.solnono.backend.BackendServer;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A Private group's member list invites friends picked in ChooseFriendActivity (J37, J43).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

    @Test
    public void invitesTheFriendsPickedBesidesTheMembers() throws Exception {
        // The backend is started here rather than in a setup method, and stopped at the end of the
        // test.
        BackendServer.start();
        String me = "10001";
        String classmate = newUser();
        String neighbour = newUser();
        // Each new user logs in on its own client before 10001 adds both as friends.
        client(classmate);
        client(neighbour);
        TIMManager myPhone = client(me);
        myPhone.getFriendshipManager().addFriend(classmate, "同学", null);
        myPhone.getFriendshipManager().addFriend(neighbour, "同学", null);
        // Signed in after the friendships exist and before the screens open, since the screens run
        // as the app's user.
        loginApp();
        String group = createGroup(myPhone, new TIMGroupManager.CreateGroupParam()
                .setGroupType("Private").setGroupName("三年二班").setMembers(Arrays.asList(classmate)));

        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent().putExtra("id", group).putExtra("type", "Private")).setup().get();
        idle();
        ListView rows = members.findViewById(R.id.list);
        // Two rows: me as owner and the classmate.
        assertEquals(2, rows.getAdapter().getCount());
        // The app's sign-in gave IM the account's nickname from the backend.
        assertEquals("小明妈妈 · 群主", rows.getAdapter().getItem(0));

        members.findViewById(R.id.btnInvite).performClick();
        Intent choose = shadowOf(members).getNextStartedActivity();
        ChooseFriendActivity chooser = Robolectric.buildActivity(ChooseFriendActivity.class, choose).setup().get();
        ExpandableListView friends = chooser.findViewById(R.id.groupList);
        // Expanding the first friend group gives its children flat positions: 1 is the classmate
        // already in the group, 2 the neighbour.
        friends.expandGroup(0);
        chooser.findViewById(R.id.im_title_more).performClick();
        // Confirming with nothing picked only shows a toast and leaves the chooser open.
        assertEquals(chooser.getString(R.string.choose_need_one), ShadowToast.getTextOfLatestToast());
        friends.performItemClick(null, 1, 0); // the member already in: stays ticked, not picked again
        friends.performItemClick(null, 2, 0);
        chooser.findViewById(R.id.im_title_more).performClick();
        assertTrue(chooser.isFinishing());
        Intent picked = shadowOf(chooser).getResultIntent();
        // Only the neighbour comes back; the classmate's tick came from membership, not from a
        // pick.
        assertEquals(Arrays.asList(neighbour), picked.getStringArrayListExtra("select"));

        shadowOf(members).receiveResult(choose, Activity.RESULT_OK, picked);
        idle();
        // Three rows after the invite: owner, classmate and neighbour.
        assertEquals(3, rows.getAdapter().getCount());
        BackendServer.stop();
    }
}
