/*
 * Drives GroupProfileActivity under Robolectric against a local BackendServer. It opens the screen
 * for three cases: a group the app's user is a member of, a group that user owns, and a seeded
 * group the user is not in. Each test then reads the rows and follows the intents, toasts and
 * dialogs that clicks produce. setUp starts the server, has a fresh user create a group that
 * includes user 10001 with school custom info and a notice, has 10001 create a group of its own,
 * and only then logs the app in. tearDown stops the server. Every test reaches the screen through
 * open and reads rows through text.
 */
package com.solnono.android.im.timchat;

import static com.solnono.android.im.ImTestSupport.await;
import static com.solnono.android.im.ImTestSupport.client;
import static com.solnono.android.im.ImTestSupport.createGroup;
import static com.solnono.android.im.ImTestSupport.idle;
import static com.solnono.android.im.ImTestSupport.loginApp;
import static com.solnono.android.im.ImTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ApplyGroupActivity;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.im.timchat.ui.EditActivity;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.solnono.backend.BackendServer;
import com.tencent.qcloud.ui.LineControllerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.GroupListCache;
import unnamed.NetworkClients;
import unnamed.SocialApi;

/**
 * A group's profile for members, owners and visitors (J32-J41).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupProfileActivityTest {
    /**
     * Extra key under which the web-page screen receives its URL; the tests read it off the next
     * started intent.
     */
    private static final String LINK = "com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK";
    /**
     * The app's logged-in user; it is added as a member of memberOf and is the account whose
     * school follow status is queried.
     */
    private String me;
    /**
     * Client of the freshly made user who creates and so owns memberOf.
     */
    private TIMManager ownerPhone;
    /**
     * Group owned by the other user with me as a member; the member tests open it with isInGroup
     * true.
     */
    private String memberOf;
    /**
     * Group created through me's own client, so the profile shows owner controls for it.
     */
    private String owned;
    /** A seeded group of a school the app's user does not follow (海淀实验中学). */
    private final String visiting = "@TGS_201A";

    @Before
    public void setUp() throws Exception {
        // The server is started before any client is made, since user creation and group creation
        // both go through it.
        BackendServer.start();
        me = "10001";
        ownerPhone = client(newUser());
        // The notice is JSON with its quotes written as &quot; entities; its content is expected
        // as the notice text, and its url, the server base plus n, is expected to open on tap.
        memberOf = createGroup(ownerPhone, new TIMGroupManager.CreateGroupParam()
                .setCustomInfo("schoolId", "101".getBytes("UTF-8")).setCustomInfo("schoolName", "学校".getBytes("UTF-8"))
                .setGroupName("一年级家长群").setIntroduction("一年级").setMembers(Arrays.asList(me))
                .setNotification("{&quot;content&quot;:&quot;周五开家长会&quot;,&quot;url&quot;:&quot;" + BackendServer.baseUrl() + "n&quot;}"));
        // Only a name is set here, so the owner tests start from the group's default options.
        owned = createGroup(client(me), new TIMGroupManager.CreateGroupParam().setGroupName("我的群"));
        // Login comes after both groups exist, so the app's first group data already includes
        // them.
        loginApp();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Passes the group id under identify and membership under extra_is_in_group, then idles so
     * queued main-thread work has run before the caller asserts.
     */
    private GroupProfileActivity open(String group, boolean isInGroup) {
        Intent intent = new Intent().putExtra("identify", group).putExtra("extra_is_in_group", isInGroup);
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
        idle();
        return profile;
    }

    /**
     * LineControllerView rows expose their value through getContent, plain text views through
     * getText; any other view type would fail the cast.
     */
    private static String text(GroupProfileActivity profile, int id) {
        View view = profile.findViewById(id);
        return view instanceof LineControllerView ? ((LineControllerView) view).getContent() : ((TextView) view).getText().toString();
    }

    @Test
    public void aMemberSeesTheGroupItsSchoolAndNotice() throws Exception {
        GroupProfileActivity profile = open(memberOf, true);
        // The test expects 徐汇实验小学 although the stored schoolName is 学校, so the name shown does not
        // come from the custom info; the other rows are read once this wait is over.
        await(() -> "徐汇实验小学".equals(text(profile, R.id.txtSchoolName)));
        assertEquals("一年级家长群", text(profile, R.id.txtGroupName));
        // Two members: the owner who created the group plus me, added through setMembers.
        assertEquals("(2)", text(profile, R.id.txtMemberNum));
        assertEquals(memberOf, text(profile, R.id.idText));
        assertEquals("一年级", text(profile, R.id.groupIntro));
        assertEquals("允许任何人加入", text(profile, R.id.addOpt));
        assertEquals("接收并提醒", text(profile, R.id.messageNotify));
        assertEquals("周五开家长会", text(profile, R.id.txtNotification));
        assertEquals("退出该群", text(profile, R.id.btnDel));
        // controlOutGroup, which a visitor taps to apply, is hidden for a member.
        assertEquals(View.GONE, profile.findViewById(R.id.controlOutGroup).getVisibility());

        profile.findViewById(R.id.siNotification).performClick();
        // The notice row opens the url taken from the notification JSON, the server base followed
        // by n.
        assertEquals(BackendServer.baseUrl() + "n", shadowOf(profile).getNextStartedActivity().getStringExtra(LINK));
    }

    @Test
    public void aVisitorFollowsTheSchoolThenJoinsAndLandsInTheChat() throws Exception {
        GroupProfileActivity profile = open(visiting, false);
        Button enter = profile.findViewById(R.id.btnEnterGroup);
        // The test waits for the enter button to turn visible before reading its label.
        await(() -> enter.getVisibility() == View.VISIBLE);
        assertEquals("关注并加入群聊", enter.getText().toString());
        // For an outsider the member row does not open a list; it shows a toast instead.
        profile.findViewById(R.id.siMember).performClick();
        assertEquals("请先加入群聊", ShadowToast.getTextOfLatestToast());

        enter.performClick();
        // The screen finishing is the signal that the tap has done its work; the follow and the
        // membership are checked only after it.
        await(profile::isFinishing);
        // getBody is a map keyed by school id; the entry for 201 must be true once the visit has
        // followed that school for me.
        assertTrue(NetworkClients.getRetrofit().create(SocialApi.class).getFollowSchoolStatus(me, "201")
                .execute().body().getBody().get("201"));
        // The chat is opened with showWelcome set, and the local group cache already counts the
        // group as joined.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("showWelcome", false));
        assertTrue(GroupListCache.getInstance().isInGroup(visiting));
    }

    @Test
    public void aVisitorAppliesToJoin() throws Exception {
        GroupProfileActivity profile = open(visiting, false);
        // For a visitor the apply row is shown, the reverse of the member case.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.controlOutGroup).getVisibility());
        profile.findViewById(R.id.controlOutGroup).performClick();
        Intent apply = shadowOf(profile).getNextStartedActivity();
        assertEquals(ApplyGroupActivity.class.getName(), apply.getComponent().getClassName());
        // The apply form is built from the very intent the profile started, so any extras it needs
        // come from the profile.
        ApplyGroupActivity form = Robolectric.buildActivity(ApplyGroupActivity.class, apply).setup().get();
        ((EditText) form.findViewById(R.id.applyReason)).setText("我是家长");
        // Sending shows a toast and closes the form after an idle; no reply from the owner is
        // waited for.
        form.findViewById(R.id.applySend).performClick();
        idle();
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theRowsOpenTheirPagesAndScreens() throws Exception {
        GroupProfileActivity profile = open(memberOf, true);
        // The rows are clicked only after the school name has loaded, because the school row's
        // link uses the school id 101.
        await(() -> "徐汇实验小学".equals(text(profile, R.id.txtSchoolName)));
        profile.findViewById(R.id.chatBest).performClick();
        // The featured-messages link ends with the group's own id.
        assertTrue(shadowOf(profile).getNextStartedActivity().getStringExtra(LINK).endsWith("/education/featuredMessageGroup/" + memberOf));
        profile.findViewById(R.id.school).performClick();
        assertTrue(shadowOf(profile).getNextStartedActivity().getStringExtra(LINK).endsWith("/education/schoolDetail/101"));
        profile.findViewById(R.id.siSelfInfo).performClick();
        assertEquals("com.solnono.android.ui.user.UserInfoActivity", shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Because the seeded parent already has a nickname, the row refuses with a toast instead
        // of opening an editor.
        profile.findViewById(R.id.nickName).performClick(); // the seeded parent has set a nickname already
        assertEquals("你已更改过昵称，不能再次更改。", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.siMember).performClick();
        Intent members = shadowOf(profile).getNextStartedActivity();
        assertEquals(memberOf, members.getStringExtra("id"));
        // The member list is opened with the group type Public alongside its id.
        assertEquals("Public", members.getStringExtra("type"));
        profile.findViewById(R.id.siQr).performClick();
        assertEquals(memberOf, shadowOf(profile).getNextStartedActivity().getStringExtra("extra_group_id"));
        profile.findViewById(R.id.btnChat).performClick();
        assertEquals(memberOf, shadowOf(profile).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void theOwnerRenamesAtTheFirstTapAndSetsTheOptions() throws Exception {
        GroupProfileActivity profile = open(owned, true);
        profile.findViewById(R.id.nameText).performClick();
        // The rename row starts the editor for a result, so the intent is taken from the
        // for-result queue.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.editContent)).setText("我们的群");
        editor.findViewById(R.id.editDone).performClick();
        idle();
        // The editor's result code and intent are handed back to the profile, as the system would
        // on return, and the name row must then show the new text.
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("我们的群", text(profile, R.id.nameText));
        profile.findViewById(R.id.groupIntro).performClick();
        // Only the intro row's request code, 200, is checked; no intro edit is made.
        assertEquals(200, shadowOf(profile).getNextStartedActivityForResult().requestCode);

        profile.findViewById(R.id.addOpt).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option is found by its label, so the test does not depend on the order of the
        // picker's items.
        int reject = Arrays.asList(adapterItems(picker)).indexOf("不允许任何人加入");
        shadowOf(picker.getListView()).performItemClick(reject);
        idle();
        assertEquals("不允许任何人加入", text(profile, R.id.addOpt));
        // A one-element array lets the anonymous callback store its answer for the assertion after
        // idle.
        final TIMGroupAddOpt[] opt = new TIMGroupAddOpt[1];
        // The group's public info is read back from the IM SDK, so the check covers the stored
        // option and not only the row's label.
        TIMGroupManager.getInstance().getGroupPublicInfo(Arrays.asList(owned), new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(java.util.List<com.tencent.TIMGroupDetailInfo> infos) {
                opt[0] = infos.get(0).getGroupAddOpt();
            }
        });
        idle();
        assertEquals(TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, opt[0]);
    }

    /**
     * Takes the count and each item from the dialog list's adapter, turning items into text with
     * String.valueOf; for an empty adapter it returns an empty array, and the indexOf in the
     * caller then gives -1.
     */
    private static String[] adapterItems(AlertDialog dialog) {
        String[] items = new String[dialog.getListView().getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(dialog.getListView().getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void theOwnerDismissesAPublicGroup() throws Exception {
        GroupProfileActivity profile = open(owned, true);
        // The owner's button reads 解散该群 where a member's read 退出该群.
        assertEquals("解散该群", text(profile, R.id.btnDel));
        // One tap and an idle are expected to dismiss the group, with no confirmation dialog
        // answered in between.
        profile.findViewById(R.id.btnDel).performClick();
        idle();
        assertEquals("群已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }
}
