/*
 * Drives the chat screen under Robolectric against a backend started afresh for each test. setUp
 * signs the app in as 10001, registers a new parent as owner, logs the owner's own IM client in
 * and has it create a two-member group with me. Each test opens ChatActivity through open, passing
 * the peer and conversation type as intent extras, then checks the list adapter, the views and
 * what the owner's client received. The other side acts only through ownerPhone, and idle or later
 * must follow each action so its effect reaches the main looper before an assertion runs.
 */
package com.solnono.android.im.timchat;

import static com.solnono.android.im.ImTestSupport.client;
import static com.solnono.android.im.ImTestSupport.createGroup;
import static com.solnono.android.im.ImTestSupport.idle;
import static com.solnono.android.im.ImTestSupport.later;
import static com.solnono.android.im.ImTestSupport.loginApp;
import static com.solnono.android.im.ImTestSupport.newUser;
import static com.solnono.android.im.ImTestSupport.sendText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.solnono.android.im.timchat.model.CustomMessage;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.solnono.android.im.timchat.ui.ImagePreviewActivity;
import com.solnono.android.im.timchat.ui.ImageViewActivity;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.backend.BackendServer;
import com.solnono.android.ui.child.ShareThreadActivity;
import com.solnono.android.widget.WebViewActivity;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ChatActivity;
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

import java.util.Arrays;

import unnamed.ChatMessage;

/**
 * The chat screen of a group or a one-to-one conversation (J15-J30, J45, J47).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Id returned by loginApp, the app's own IM identity that every opened chat uses.
     */
    private String me;
    private String owner;
    /**
     * IM client logged in as owner, acting as the other side in every test that needs one.
     */
    private TIMManager ownerPhone;
    /**
     * Id of the group the owner created with me as its only other member, so its member count is
     * two.
     */
    private String group;

    /**
     * Order matters: the backend must run before loginApp reaches it, owner must be registered
     * before client fetches its signature, and createGroup needs that logged-in client.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        me = loginApp();
        owner = newUser();
        ownerPhone = client(owner);
        group = createGroup(ownerPhone, new TIMGroupManager.CreateGroupParam()
                .setGroupName("实验小学家长群").setMembers(Arrays.asList(me)));
    }

    /**
     * Each test starts its own backend, so stopping it here keeps accounts, groups and messages
     * from carrying into the next test.
     */
    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * setup runs the whole create-to-resume sequence, and the idle that follows lets the history
     * and title, delivered through the main looper, land before the caller asserts.
     */
    private ActivityController<ChatActivity> open(String peer, TIMConversationType type) {
        Intent intent = new Intent().putExtra("identify", peer).putExtra("type", type);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.list);
    }

    /**
     * Position 0 is the oldest loaded message: in the scrolling test it becomes m0 once the older
     * page is added above.
     */
    private static String summary(ChatActivity chat, int position) {
        return ((ChatMessage) list(chat).getAdapter().getItem(position)).getSummary();
    }

    /**
     * A group message sent before opening shows as history. A later group message is appended,
     * while a one-to-one message to me must stay out of this list. newIntent then switches the
     * same activity to the owner's one-to-one chat, titled with the nickname that client set.
     */
    @Test
    public void opensAGroupChatWithItsHistoryAndOnlyItsLiveMessages() {
        sendText(ownerPhone, TIMConversationType.Group, group, "欢迎大家");
        ActivityController<ChatActivity> controller = open(group, TIMConversationType.Group);
        ChatActivity chat = controller.get();
        assertEquals("实验小学家长群", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
        // Two members in brackets: the owner and me.
        assertEquals("(2)", ((TextView) chat.findViewById(R.id.txtNum)).getText().toString());
        assertEquals("欢迎大家", summary(chat, 0));

        sendText(ownerPhone, TIMConversationType.Group, group, "明天开会");
        // Goes to a different conversation; the count of 2 below proves the list only takes
        // messages of its own peer.
        sendText(ownerPhone, TIMConversationType.C2C, me, "私聊");
        assertEquals(2, list(chat).getAdapter().getCount());
        assertEquals("明天开会", summary(chat, 1));

        controller.newIntent(new Intent().putExtra("identify", owner).putExtra("type", TIMConversationType.C2C));
        idle();
        assertEquals("用户" + owner, ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
        assertEquals("私聊", summary(chat, 0));
    }
    /** The last message peer's phone received from me. */
    private static TIMMessage lastFrom(TIMManager phone, TIMConversationType type, String peer) {
        // Called only after the caller has sent something, so the last-messages list has at least
        // one entry.
        return phone.getConversation(type, peer).getLastMsgs(1).get(0);
    }

    /**
     * Asks the adapter for a fresh row with no view to recycle, so one row can be inspected
     * without the list having laid it out.
     */
    private static View row(ChatActivity chat, int position) {
        return list(chat).getAdapter().getView(position, null, list(chat));
    }

    /**
     * Of the 25 messages, the first page holds the 20 newest. The listener is fed firstVisibleItem
     * 0 of 20 with 5 visible, then an idle scroll state, which loads the older page. The 5 older
     * ones land on top, so the count becomes 25 and position 0 is m0.
     */
    @Test
    public void scrollingToTheTopLoadsTheOlderPage() {
        for (int i = 0; i < 25; i++) {
            sendText(ownerPhone, TIMConversationType.Group, group, "m" + i);
        }
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        assertEquals(20, list(chat).getAdapter().getCount());
        AbsListView.OnScrollListener scroll = shadowOf(list(chat)).getOnScrollListener();
        scroll.onScroll(list(chat), 0, 5, 20);
        scroll.onScrollStateChanged(list(chat), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(25, list(chat).getAdapter().getCount());
        assertEquals("m0", summary(chat, 0));
    }

    /**
     * 30 unread messages are more than the 20 of the first page, so the banner offers them.
     * Clicking it loads back to the first unread, listing all 30 and hiding the banner.
     */
    @Test
    public void theUnreadBannerLoadsUpToTheFirstUnreadMessage() {
        for (int i = 0; i < 30; i++) {
            sendText(ownerPhone, TIMConversationType.Group, group, "m" + i);
        }
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        // Waits 600 ms of frames before checking, so the banner has time to appear.
        later(600);
        View banner = chat.findViewById(R.id.layout_unread);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("30条新消息", ((TextView) chat.findViewById(R.id.txtUnread)).getText().toString());
        banner.performClick();
        idle();
        assertEquals(30, list(chat).getAdapter().getCount());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Typing sends the owner a custom message before any text. Send clears the input and delivers
     * the text. Pause marks the conversation read, and a draft typed before destroy comes back
     * when the chat opens again.
     */
    @Test
    public void sendsTextAndTypingNoticesKeepsTheDraftAndReadsOnLeaving() {
        List<TIMMessage> heard = new ArrayList<>();
        // Collects everything the owner's client receives, so the first item is whatever setText
        // triggered.
        ownerPhone.addMessageListener(messages -> heard.addAll(messages));
        ActivityController<ChatActivity> controller = open(owner, TIMConversationType.C2C);
        ChatActivity chat = controller.get();
        EditText input = chat.findViewById(R.id.im_input);
        input.setText("你好");
        idle();
        // A custom element arriving here, before any send, is the typing notice the input
        // produced.
        assertEquals(TIMElemType.Custom, heard.get(0).getElement(0).getType());
        chat.findViewById(R.id.im_btn_send).performClick();
        idle();
        assertEquals("", input.getText().toString());
        assertEquals("你好", ((TIMTextElem) lastFrom(ownerPhone, TIMConversationType.C2C, me).getElement(0)).getText());

        sendText(ownerPhone, TIMConversationType.C2C, me, "收到");
        input.setText("草稿");
        controller.pause();
        // Checked right after pause and before stop, so the read mark is tied to the screen
        // leaving the foreground.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, owner).getUnreadMessageNum());
        controller.stop().destroy();
        ChatActivity again = open(owner, TIMConversationType.C2C).get();
        assertEquals("草稿", ((EditText) again.findViewById(R.id.im_input)).getText().toString());
    }

    /**
     * The peer's typing notice goes out through sendOnlineMessage. It replaces the title with the
     * typing string without adding a row, and after 3100 ms, just past three seconds, the saved
     * title is back.
     */
    @Test
    public void thePeersTypingNoticeShowsForThreeSeconds() {
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        // Saved before the notice arrives so the restored title can be compared.
        String title = String.valueOf(chat.getTitle());
        ownerPhone.getConversation(TIMConversationType.C2C, me).sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null);
        idle();
        assertEquals(chat.getString(R.string.chat_typing), chat.getTitle().toString());
        assertEquals(0, list(chat).getAdapter().getCount());
        later(3100);
        assertEquals(title, String.valueOf(chat.getTitle()));
    }

    /**
     * Writes a real 40x30 PNG into the cache dir so the picker result points at an image that
     * decodes.
     */
    private static File writeImage(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * More opens the panel, and image starts an ACTION_GET_CONTENT pick. Its result starts the
     * preview for a result, which the test runs by hand: ticking isOri and confirming yields the
     * intent handed back to the chat, which sends an original image. Tapping the sent row's image
     * opens ImageViewActivity, and tapping its root finishes it.
     */
    @Test
    public void sendsAPickedImageAfterThePreviewAndATapShowsItFullScreen() throws Exception {
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        chat.findViewById(R.id.im_btn_more).performClick();
        chat.findViewById(R.id.im_btn_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // receiveResult matches the pending request by the intent that was started, so that same
        // intent is passed back.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writeImage(chat))));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Robolectric only records started activities, so the preview is built from its intent and
        // driven here.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        ((CheckBox) preview.findViewById(R.id.isOri)).setChecked(true);
        preview.findViewById(R.id.im_title_more).performClick();
        shadowOf(chat).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle();
        assertEquals("[图片]", summary(chat, 0));
        assertTrue(((TIMImageElem) lastFrom(ownerPhone, TIMConversationType.C2C, me).getElement(0)).isOriginal());

        ((ViewGroup) row(chat, 0).findViewById(R.id.rightMessage)).getChildAt(0).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), show.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
        viewer.findViewById(R.id.root).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: a file that is no image gives no bitmap
    public void thePreviewOfAFileThatIsNoImageCloses() throws Exception {
        // Text bytes saved under a .png name; with nothing to decode, the preview must finish
        // itself during setup.
        File notAnImage = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "notice.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("周五开会".getBytes("UTF-8"));
        }
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class, new Intent().putExtra("path", notAnImage.getPath())).setup().get().isFinishing());
    }

    /**
     * The file button's pick result is a file Uri. The chat sends it as a file element whose name
     * reaches the owner unchanged.
     */
    @Test
    public void sendsAPickedFile() throws Exception {
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        // Written to the cache dir before the pick so the Uri returned below points at an existing
        // file.
        File notice = new File(chat.getCacheDir(), "通知.txt");
        try (FileOutputStream out = new FileOutputStream(notice)) {
            out.write("周五开会".getBytes("UTF-8"));
        }
        chat.findViewById(R.id.im_btn_file).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notice)));
        idle();
        assertEquals("[文件]", summary(chat, 0));
        assertEquals("通知.txt", ((TIMFileElem) lastFrom(ownerPhone, TIMConversationType.C2C, me).getElement(0)).getFileName());
    }

    /**
     * A press released at once is too short and only toasts. Holding through 2000 ms of frames
     * before releasing sends a sound element.
     */
    @Test
    public void holdingTheVoiceButtonRecordsAndSendsAVoiceMessage() {
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        chat.findViewById(R.id.im_btn_voice).performClick();
        View hold = chat.findViewById(R.id.im_btn_hold);
        // obtain takes downTime, eventTime, action, x, y and metaState; only the action matters to
        // the hold button.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_sending).getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(chat.getString(R.string.chat_audio_too_short), ShadowToast.getTextOfLatestToast());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advances the Robolectric clock, not wall time, by 2000 ms; the recording's length is
        // measured on that clock.
        later(2000);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("[语音]", summary(chat, 0));
        assertEquals(TIMElemType.Sound, lastFrom(ownerPhone, TIMConversationType.C2C, me).getElement(0).getType());
    }

    /**
     * btn_post starts ShareThreadActivity for a result. The screen takes result code 1999 with a
     * share_info extra as the picked thread and sends it as a custom element the owner's client
     * sees with DESC_SHARE. The row summary is the link marker followed by the title.
     */
    @Test
    public void aThreadPickedThroughThePostButtonIsSharedAsACard() {
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        chat.findViewById(R.id.btn_post).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ShareThreadActivity.class.getName(), pick.getComponent().getClassName());
        ShareInfo info = new ShareInfo();
        info.setTitle("期中考试安排");
        info.setDescription("下周三");
        info.setMedia(BackendServer.baseUrl() + "education/post/1/2");
        shadowOf(chat).receiveResult(pick, 1999, new Intent().putExtra("share_info", info));
        idle();
        assertEquals("[链接]期中考试安排", summary(chat, 0));
        assertEquals(CustomMessage.DESC_SHARE, ((TIMCustomElem) lastFrom(ownerPhone, TIMConversationType.Group, group).getElement(0)).getDesc());
    }

    /**
     * ContextMenu is an interface, so a reflective Proxy implements it. Every call returns null
     * and only add calls are recorded, taking args[3] as the title, the fourth parameter of
     * add(groupId, itemId, order, title).
     */
    private static List<String> contextMenu(ChatActivity chat, int position) {
        List<String> titles = new ArrayList<>();
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(), new Class[]{ContextMenu.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("add")) {
                        titles.add(String.valueOf(args[3]));
                    }
                    return null;
                });
        // The menu info carries the row position the screen reads; the list itself is passed as
        // the view.
        chat.onCreateContextMenu(menu, list(chat), new AdapterView.AdapterContextMenuInfo(null, position, 0));
        return titles;
    }

    /**
     * getMenuInfo is overridden so the selection handler can read which row the chosen item id
     * applies to.
     */
    private static void chooseFromContextMenu(ChatActivity chat, int itemId, int position) {
        chat.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
        idle();
    }

    /**
     * With me on the owner's blacklist, the send fails, the row shows its error mark and the menu
     * offers two titles. After unblocking, item id 2 is the choice that resends, as the SendSucc
     * status shows. Item id 1 then removes the row and empties the list.
     */
    @Test
    public void aFailedMessageCanBeResentAndAMessageDeleted() {
        ownerPhone.getFriendshipManager().addBlackList(Arrays.asList(me), null);
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        ((EditText) chat.findViewById(R.id.im_input)).setText("在吗");
        chat.findViewById(R.id.im_btn_send).performClick();
        idle();
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.sendError).getVisibility());
        assertEquals(Arrays.asList("删除", "重新发送"), contextMenu(chat, 0));

        ownerPhone.getFriendshipManager().delBlackList(Arrays.asList(me), null);
        chooseFromContextMenu(chat, 2, 0);
        assertEquals(TIMMessageStatus.SendSucc, ((ChatMessage) list(chat).getAdapter().getItem(0)).getMessage().status());
        // One unread message on the owner's side proves the resend delivered exactly once.
        assertEquals(1, ownerPhone.getConversation(TIMConversationType.C2C, me).getUnreadMessageNum());
        chooseFromContextMenu(chat, 1, 0);
        assertEquals(0, list(chat).getAdapter().getCount());
    }

    /**
     * Once the owner has silenced me in the group, my send fails and the row's rightDesc shows the
     * reason instead of staying hidden.
     */
    @Test
    public void aMutedMemberSeesWhyTheMessageFailed() {
        ownerPhone.getGroupManager().modifyGroupMemberInfoSetSilence(group, me, 600, null);
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        ((EditText) chat.findViewById(R.id.im_input)).setText("大家好");
        chat.findViewById(R.id.im_btn_send).performClick();
        idle();
        TextView desc = row(chat, 0).findViewById(R.id.rightDesc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("您已被禁言", desc.getText().toString());
    }

    /**
     * The group's notification is JSON with content and url. After 1400 ms the bar has slid in;
     * tapping it opens WebViewActivity, and the close icon hides it within 400 ms. Reopening the
     * same group later keeps it hidden.
     */
    @Test
    public void aNewGroupNoticeSlidesInOnceAndOpensItsPage() {
        // The JSON quotes are written as &quot; entities, and the screen still extracts content
        // and url from that form.
        String noticed = createGroup(ownerPhone, new TIMGroupManager.CreateGroupParam().setGroupName("通知群")
                .setMembers(Arrays.asList(me))
                .setNotification("{&quot;content&quot;:&quot;周五开家长会&quot;,&quot;url&quot;:&quot;" + BackendServer.baseUrl() + "n&quot;}"));
        ActivityController<ChatActivity> controller = open(noticed, TIMConversationType.Group);
        ChatActivity chat = controller.get();
        later(1400);
        View notice = chat.findViewById(R.id.layoutNotification);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("周五开家长会", ((TextView) chat.findViewById(R.id.txtNotification)).getText().toString());
        notice.performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        chat.findViewById(R.id.iconNotification).performClick();
        later(400);
        assertEquals(View.GONE, notice.getVisibility());
        // Full teardown so the reopen below is a new activity instance that must learn from stored
        // state that the notice was closed.
        controller.pause().stop().destroy();

        ChatActivity again = open(noticed, TIMConversationType.Group).get();
        later(1400);
        assertEquals(View.GONE, again.findViewById(R.id.layoutNotification).getVisibility());
    }

    /**
     * The welcomeMsg custom info holds JSON segments: type 0 carries text and type 2 carries a
     * link. Opened with showWelcome, the chat lists one welcome row whose text is the text
     * followed by the link.
     */
    @Test
    public void joiningWithAWelcomeShowsTheGroupsWelcomeCard() throws Exception {
        String welcoming = createGroup(ownerPhone, new TIMGroupManager.CreateGroupParam().setGroupName("欢迎群")
                .setMembers(Arrays.asList(me)).setCustomInfo("welcomeMsg",
                        ("{\"msg\":[{\"type\":0,\"text\":\"欢迎加入，请看群规：\"},{\"type\":2,\"link\":\"" + BackendServer.baseUrl() + "rules\"}]}").getBytes("UTF-8")));
        Intent intent = new Intent().putExtra("identify", welcoming).putExtra("type", TIMConversationType.Group).putExtra("showWelcome", true);
        // Built directly because open sets no showWelcome extra.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals("欢迎加入，请看群规：" + BackendServer.baseUrl() + "rules",
                ((TextView) row(chat, 0).findViewById(R.id.txtWelcome)).getText().toString());
    }

    /**
     * The more icon of a one-to-one chat shows a list dialog whose first item blocks the peer.
     * After it is chosen, the owner's next message to me ends with SendFail.
     */
    @Test
    public void theMoreIconBlocksTheOneToOnePeer() {
        ChatActivity chat = open(owner, TIMConversationType.C2C).get();
        chat.findViewById(R.id.iconMore).performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("屏蔽对方", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        idle();
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        sendText(ownerPhone, TIMConversationType.C2C, me, "看得到吗");
        assertEquals(TIMMessageStatus.SendFail, lastFrom(ownerPhone, TIMConversationType.C2C, me).status());
    }

    /**
     * The more icon of a group chat starts GroupProfileActivity with the group id. Choosing the
     * first item of its settings dialog finishes both the profile and the chat behind it.
     */
    @Test
    public void theMoreIconOfAGroupOpensItsProfileAndQuittingThereClosesTheChat() {
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        chat.findViewById(R.id.iconMore).performClick();
        Intent profileIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(group, profileIntent.getStringExtra("identify"));
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, profileIntent).setup().get();
        idle();
        profile.findViewById(R.id.ivSetting).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        idle();
        assertTrue(profile.isFinishing());
        assertTrue(chat.isFinishing());
    }

    /**
     * The owner renaming the group reaches the open chat as a tip. The screen reloads the title
     * from it and lists the tip as the first row with the info-change summary.
     */
    @Test
    public void aGroupInfoChangeTipReloadsTheName() {
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        ownerPhone.getGroupManager().modifyGroupName(group, "实验小学三年级家长群", null);
        idle();
        assertEquals("实验小学三年级家长群", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
        assertEquals(chat.getString(R.string.summary_group_info_change), summary(chat, 0));
    }

    /**
     * A group row from the owner shows the owner's role label. For a fresh peer whose client set a
     * face URL, the one-to-one adapter's getChatId returns that URL.
     */
    @Test
    public void rowsShowTheSendersRoleAndTheOneToOnePeersAvatar() throws Exception {
        sendText(ownerPhone, TIMConversationType.Group, group, "通知");
        ChatActivity chat = open(group, TIMConversationType.Group).get();
        TextView role = row(chat, 0).findViewById(R.id.txtRoleLeft);
        assertEquals(View.VISIBLE, role.getVisibility());
        assertEquals("群主", role.getText().toString());

        String peer = newUser(); // one the app has not shown yet: it keeps the profiles it has read
        client(peer).getFriendshipManager().setFaceUrl(BackendServer.baseUrl() + "face.png", null);
        ChatActivity c2c = open(peer, TIMConversationType.C2C).get();
        assertEquals(BackendServer.baseUrl() + "face.png", ((ChatMessageAdapter) list(c2c).getAdapter()).getChatId());
    }

    /**
     * A share_info extra makes the chat send a link card at once and then ask in a dialog whether
     * to stay. The positive button reads as the stay choice; the negative one finishes the chat.
     */
    @Test
    public void aShareHandedToTheChatIsSentWithTheChoiceToStay() {
        ShareInfo info = new ShareInfo();
        info.setTitle("学校开放日");
        info.setMedia(BackendServer.baseUrl() + "education/post/1/3");
        Intent intent = new Intent().putExtra("identify", group).putExtra("type", TIMConversationType.Group).putExtra("share_info", info);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        assertEquals("[链接]学校开放日", summary(chat, 0));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("留在群聊", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(chat.isFinishing());
    }
}
