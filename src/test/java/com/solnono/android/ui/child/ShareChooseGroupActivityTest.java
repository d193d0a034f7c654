/*
 * Tests sharing into a group chat. After the app and IM login, a group is created. The chooser,
 * built with a ShareInfo extra, lists it, and tapping its card opens ChatActivity for that group
 * with the share before closing the chooser.
 */
package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.im.ImTestSupport;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.net.response.ShareInfo;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.solnono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing into one of my groups (J8): the chooser lists the groups I am in, a tap opens that group's chat with the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChooseGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void aTappedGroupGetsTheShare() throws Exception {
        ImTestSupport.loginApp();
        // The returned group id is what the chat intent's "identify" extra must carry.
        String group = ImTestSupport.createGroup(TIMManager.getInstance(),
                new TIMGroupManager.CreateGroupParam().setGroupName("阳光小学家长群"));
        ShareInfo info = new ShareInfo();
        info.setMedia("http://127.0.0.1/education/post/1/2");
        info.setTitle("开学季");

        // Runs pending main-thread work from the login and group creation before the chooser loads
        // groups. The second idle lets its list bind.
        shadowOf(Looper.getMainLooper()).idle();
        ShareChooseGroupActivity chooser = Robolectric.buildActivity(ShareChooseGroupActivity.class,
                new Intent().putExtra("extra_share_info", info)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chooser.findViewById(R.id.rvGroups);
        // Measuring and laying out the RecyclerView makes it create row views; without this,
        // getChildCount returns 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Other groups may be listed too, so the row is matched by name. If none matches, row
        // stays null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("阳光小学家长群".equals(((TextView) list.getChildAt(i).findViewById(R.id.txtGroupName)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }

        row.findViewById(R.id.card).performClick();
        Intent chat = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals("开学季", ((ShareInfo) chat.getSerializableExtra("share_info")).getTitle());
        assertTrue(chooser.isFinishing());
    }
}
