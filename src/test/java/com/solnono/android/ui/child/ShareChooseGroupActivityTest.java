package com.solnono.android.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.net.response.ShareInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing into one of my groups (J8): the chooser lists the groups I am in, a tap opens that group's chat with the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChooseGroupActivityTest {

    @Test
    public void aTappedGroupGetsTheShare() {
        TIMUser me = new TIMUser();
        me.setIdentifier("7");
        TIMManager.getInstance().login(1, me, "sig", new TIMCallBack() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess() { }
        });
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam()
                .setGroupId("g1").setGroupName("阳光小学家长群"), new TIMValueCallBack<String>() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess(String id) { }
        });
        ShareInfo info = new ShareInfo();
        info.setMedia("http://127.0.0.1/education/post/1/2");
        info.setTitle("开学季");

        shadowOf(Looper.getMainLooper()).idle();
        ShareChooseGroupActivity chooser = Robolectric.buildActivity(ShareChooseGroupActivity.class,
                new Intent().putExtra("extra_share_info", info)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chooser.findViewById(R.id.rvGroups);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("阳光小学家长群", ((TextView) list.getChildAt(0).findViewById(R.id.txtGroupName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.card).performClick();
        Intent chat = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals("开学季", ((ShareInfo) chat.getSerializableExtra("share_info")).getTitle());
        assertTrue(chooser.isFinishing());
    }
}
