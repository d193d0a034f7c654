/*
 * Runs ChatActivity against the backend's IM service with two accounts: the app is signed in as
 * me, and peerPhone is a separate TIMManager client for the peer that sends messages into the
 * chat. open() passes the peer in a Counter extra, then idles so pending IM work is handled before
 * the asserts. row() forces a layout so the RecyclerView has bound the view holder being read.
 */
package com.solnono.android.ui.child;

import static com.solnono.android.im.ImTestSupport.client;
import static com.solnono.android.im.ImTestSupport.idle;
import static com.solnono.android.im.ImTestSupport.loginApp;
import static com.solnono.android.im.ImTestSupport.newUser;
import static com.solnono.android.im.ImTestSupport.sendText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.common.Counter;
import com.solnono.backend.BackendServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The one-to-one chat opened from a conversation row (J48).
 */
@RunWith(RobolectricTestRunner.class)
public class ChildChatActivityTest {
    private String me;
    private String peer;
    private TIMManager peerPhone;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        me = loginApp();
        peer = newUser();
        peerPhone = client(peer);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private ChatActivity open() {
        Intent intent = new Intent().putExtra("extra_conversation", new Counter(peer, "小红", ""));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Without idling, history loaded when the screen starts may not be in the list yet.
        idle();
        return chat;
    }

    private String row(ChatActivity chat, int position, int textId) {
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // The list is not laid out on its own here; without measure and layout,
        // findViewHolderForAdapterPosition would return null. A height of 4000 leaves room for
        // every row these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void showsHistoryThenLiveMessagesOfThisPeerOnlyAndSends() throws Exception {
        // Sent before the screen opens, this message must come from history; the next one arrives
        // live, and the third comes from another user and must not be shown, so the list has
        // exactly 2 rows.
        sendText(peerPhone, TIMConversationType.C2C, me, "早上好");
        ChatActivity chat = open();
        sendText(peerPhone, TIMConversationType.C2C, me, "在吗");
        sendText(client(newUser()), TIMConversationType.C2C, me, "别人的消息");

        RecyclerView list = chat.findViewById(R.id.rv_chat);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("早上好", row(chat, 0, R.id.txtChatRec));
        assertEquals("在吗", row(chat, 1, R.id.txtChatRec));

        ((EditText) chat.findViewById(R.id.editChat)).setText("你好");
        // Sending adds a third row on the sent side, and the peer then has exactly one unread
        // message from me.
        chat.findViewById(R.id.imgBtnChatSend).performClick();
        idle();
        assertEquals("你好", row(chat, 2, R.id.txtChatSend));
        assertEquals(1, peerPhone.getConversation(TIMConversationType.C2C, me).getUnreadMessageNum());
    }

    @Test
    public void blockingThePeerAddsATipAndStopsTheirMessages() {
        ChatActivity chat = open();
        shadowOf(chat).clickMenuItem(R.id.menu_chat_setting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the settings dialog is the block action.
        assertEquals("屏蔽对方", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        idle();
        // Blocking adds a tip row at position 0, and a later message from the peer does not add a
        // row, so the count stays 1.
        assertEquals(chat.getString(R.string.black_list_tip_add), row(chat, 0, R.id.txtBlackListTip));

        sendText(peerPhone, TIMConversationType.C2C, me, "看不到");
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rv_chat)).getAdapter().getItemCount());

        // With no conversation extra, the same action adds no tip, and the list stays empty.
        ChatActivity noPeer = Robolectric.buildActivity(ChatActivity.class).setup().get(); // no conversation to block
        shadowOf(noPeer).clickMenuItem(R.id.menu_chat_setting);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertEquals(0, ((RecyclerView) noPeer.findViewById(R.id.rv_chat)).getAdapter().getItemCount());
    }
}
