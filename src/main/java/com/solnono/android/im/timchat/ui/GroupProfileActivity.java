/*
 * Shows a group chat's profile and settings screen, and lets the user join, quit, dismiss or edit
 * the group. `init` reads the group id and a membership flag from the launching intent, then
 * starts several independent async loads: cached public info (name, member count, school custom
 * fields), the signed-in user's profile, and, for members only, the full detail whose notification
 * text is parsed as JSON. The presenter calls back into `showGroupInfo`, which reads the role from
 * `GroupListCache`, enables role-dependent rows and builds the label-to-option maps that `onClick`
 * later reads. Joining follows the school first when needed and then applies to the group, while
 * leaving goes through the settings dialog or the delete button. Join and quit results are
 * broadcast so other screens can react.
 */
package com.solnono.android.im.timchat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bumptech.glide.Glide;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.GroupInfoPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.tencent.qcloud.ui.LineControllerView;
import com.tencent.qcloud.ui.ListPickerDialog;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.im.timchat.model.NotificationModel;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.social.FollowSchoolsStatus;
import com.solnono.android.net.response.social.SchoolContent;
import com.solnono.android.ui.user.UpdateNickNameActivity;
import com.solnono.android.ui.user.UserInfoActivity;
import com.solnono.android.widget.SettingsItem;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.GroupListCache;
import unnamed.ImSessionStore;
import unnamed.SchoolGroupApi;
import unnamed.SocialApi;
import unnamed.ToastUtils;
import unnamed.UserProfileCache;

public class GroupProfileActivity extends BaseActivity implements View.OnClickListener, GroupInfoView {

    private GroupInfoPresenter presenter;
    /**
     * Assigned only in `showGroupInfo`, so it is null until the presenter has delivered the group
     * detail.
     */
    private TIMGroupDetailInfo groupInfo;
    /**
     * True when the group's owner equals the current session identifier; it picks dismiss or quit
     * for the delete button and sets that button's label.
     */
    private boolean isOwner;
    private String groupId;
    /**
     * Maps each displayed label to a join option. It is built only for owners and admins, who are
     * also the only users given a click listener on the add-option row.
     */
    private Map<String, TIMGroupAddOpt> addOptMap;
    /**
     * Maps each displayed label to a receive option. It is built only when `GroupListCache`
     * reports membership, and the row only gets a listener in that same case.
     */
    private Map<String, TIMGroupReceiveMessageOpt> receiveOptMap;
    private LineControllerView nameView, introView;
    /**
     * Taken from the group detail; it is passed to the member list and compared against "Private"
     * when dismissing fails.
     */
    private String groupType;
    private Toolbar toolbar;
    private View nickNameView;
    TextView schoolNameView;
    ImageView schoolLogoView;
    /**
     * Decoded from the group's "schoolId" custom field. It drives the school detail and
     * follow-status requests and the school web link, and `enterGroup` does nothing while it is
     * still null.
     */
    String schoolId;
    @BindView(R.id.txtNotification)
    TextView txtNotification;
    @BindView(R.id.siNotification)
    SettingsItem siNotification;
    @BindView(R.id.siSelfInfo)
    SettingsItem siSelfInfo;
    /**
     * Set by `showFollowStatus`; `enterGroup` skips the follow request when it is true.
     */
    boolean isFollowing;
    /**
     * Read from the intent extra and defaulting to true. It picks which control area is visible
     * and makes most clicks show a join-first toast instead of acting.
     */
    boolean isInGroup = true;
    private final String tag = "GroupProfileActivity";
    /**
     * Request codes passed to `EditActivity` and matched in `onActivityResult`; the nickname
     * editor uses the literal 1000 instead.
     */
    private final int REQ_CHANGE_NAME = 100;
    private final int REQ_CHANGE_INTRO = 200;
    @BindView(R.id.siMember)
    SettingsItem siMember;
    @BindView(R.id.ivSetting)
    View ivSetting;
    @BindView(R.id.btnEnterGroup)
    Button btnEnterGroup;
    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_group_chat_setting;
    }

    /**
     * The "identify" and "extra_is_in_group" keys written here are the ones `init` reads back.
     */
    public static void start(Context context, String id, boolean isInGroup) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("identify", id);
        intent.putExtra("extra_is_in_group", isInGroup);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing membership extra defaults to true, which treats the user as a member.
        groupId = getIntent().getStringExtra("identify");
        isInGroup = getIntent().getBooleanExtra("extra_is_in_group", true);
        // The presenter is built for this single group and reports back through `showGroupInfo`.
        presenter = new GroupInfoPresenter(this, Collections.singletonList(groupId), isInGroup);
        presenter.getGroupDetailInfo();
        nameView = findViewById(R.id.nameText);
        introView = findViewById(R.id.groupIntro);
        View chatBest = findViewById(R.id.chatBest);
        schoolNameView = findViewById(R.id.txtSchoolName);
        schoolLogoView = findViewById(R.id.ivSchool);
        nickNameView = findViewById(R.id.nickName);
        toolbar = findViewById(R.id.toolbar);
        final TextView groupNameView = findViewById(R.id.txtGroupName);

        final TextView memberCountView = findViewById(R.id.txtMemberNum);
        View school = findViewById(R.id.school);
        chatBest.setOnClickListener(this);
        school.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        LinearLayout controlInGroup = findViewById(R.id.controlInGroup);
        TextView controlOutGroup = findViewById(R.id.controlOutGroup);
        // The header, member count and school details load for members and non-members alike.
        // Errors are ignored, so the header stays as laid out.
        UserProfileCache.getInstance().getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> list) {
                showGroupDetail(list, groupNameView, memberCountView);
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        // The callback is untyped, so the result is cast to a user profile before its nickname is
        // shown on the self-info row.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                showSelfNickName((TIMUserProfile) o);
            }

            @Override
            public void onError(int i, String s) {
            }

            public void showSelfNickName(TIMUserProfile profile) {
                siSelfInfo.setDescription(profile.getNickName());
            }
        });
        siSelfInfo.setOnClickListener(this);
        siMember.setOnClickListener(this);
        findViewById(R.id.btnDel).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);
        // Exactly one of the two control areas is shown: chat and delete controls for members, and
        // the apply entry for non-members.
        controlInGroup.setVisibility(isInGroup ? View.VISIBLE : View.GONE);
        controlOutGroup.setVisibility(isInGroup ? View.GONE : View.VISIBLE);
        controlOutGroup.setOnClickListener(this);
        // Only members load the full detail, whose notification feeds the notification row.
        if (isInGroup)
            loadGroupDetail();
    }

    /**
     * Requests detail for just this group and passes the result to `showGroupNotification`;
     * failures are ignored and the notification row keeps its defaults.
     */
    private void loadGroupDetail() {
        List<String> list = new ArrayList<String>();
        list.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> list) {
                showGroupNotification(list);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Uses only the first entry, so an empty list leaves every view unchanged.
     */
    private void showGroupDetail(List<TIMGroupDetailInfo> list, TextView groupNameView, TextView memberCountView) {
        if (list.size() > 0) {
            TIMGroupDetailInfo info = list.get(0);
            Map<String, byte[]> custom = info.getCustom();
            try {
                // Custom values arrive as bytes and are decoded with the default charset. If
                // either key is absent, the String constructor throws on the null array and the
                // catch below skips every later update in this block, including the name and
                // member count.
                schoolId = new String(custom.get("schoolId"));
                String schoolName = new String(custom.get("schoolName"));
                schoolNameView.setText(schoolName);
                groupNameView.setText(info.getGroupName());
                memberCountView.setText("(" + String.valueOf(info.getMemberNum()) + ")");

                // School requests run only when a school id is present. The follow status is
                // fetched only for non-members, because only they see the join button.
                if (!TextUtils.isEmpty(schoolId)) {
                    SchoolGroupApi schoolGroupApi = retrofit.create(SchoolGroupApi.class);
                    SocialApi socialApi = retrofit.create(SocialApi.class);
                    request(schoolGroupApi.getSchoolDetail(schoolId),
                            content -> showSchoolContent(content));
                    if (!isInGroup) {
                        request(socialApi.getFollowSchoolStatus(AccountManager.getUserId(), schoolId),
                                status -> showFollowStatus(status));
                    }
                }
                // Appends the unit character to the count, so a group of 35 shows "35" followed by
                // that character.
                siMember.setDescription(info.getMemberNum() + "人");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the school name taken from the custom field with the server's name when one is
     * returned, and loads the logo through Glide only when a URL exists.
     */
    private void showSchoolContent(SchoolContent content) {
        if (content.getName() != null) {
            schoolNameView.setText(content.getName());
        }
        if (content.getThumbnailUrl() != null) {
            Glide.with(this).load(content.getThumbnailUrl()).into(schoolLogoView);
        }
    }

    /**
     * Looks up this school in the status map. `Boolean.TRUE.equals` treats a missing or null entry
     * as not following, so such schools get the follow-and-join label.
     */
    private void showFollowStatus(FollowSchoolsStatus status) {
        isFollowing = Boolean.TRUE.equals(status.get(schoolId));
        if (isFollowing) {
            btnEnterGroup.setText("加入群聊");
        } else {
            btnEnterGroup.setText("关注并加入群聊");
        }
        // The join button becomes visible only here, after the follow status has arrived.
        btnEnterGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Uses only the first entry. The notification is HTML-unescaped through `Html.fromHtml` and
     * then parsed by Jackson into `NotificationModel`; any parse failure is caught and printed,
     * leaving the row unchanged.
     */
    private void showGroupNotification(List<TIMGroupDetailInfo> list) {
        if (list.size() > 0) {
            TIMGroupDetailInfo info = list.get(0);
            ObjectMapper mapper = new ObjectMapper();
            try {
                if (!TextUtils.isEmpty(info.getGroupNotification())) {

                    NotificationModel model = mapper.readValue(Html.fromHtml(info.getGroupNotification()).toString(), NotificationModel.class);
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.getContent())) {
                            txtNotification.setText(model.getContent());
                        }
                        if (!TextUtils.isEmpty(model.getUrl())) {
                            // A tap opens the URL only when the model carries one; otherwise the
                            // row gets no listener here.
                            siNotification.setOnClickListener(
                                    view -> WebViewActivity.startAdaptiveTitle(this, model.getUrl(), ""));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btnEnterGroup)
    public void enterGroup() {
        SocialApi socialApi = retrofit.create(SocialApi.class);
        if (schoolId != null) {
            showProgressDialog();
            // A user who does not follow the school follows it first, and the join is applied only
            // from the follow request's success callback.
            if (!isFollowing) {
                request(socialApi.followSchool(AccountManager.getUserId(), schoolId),
                        content -> joinAfterFollow(content));
            } else {
                joinGroup();
            }
        }
    }

    private void joinAfterFollow(EmptyContent content) {
        joinGroup();
    }

    private void joinGroup() {
        // Applies with an empty reason. On success it opens the chat with its welcome flag set,
        // broadcasts `JoinGroup` and closes this screen.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                hideProgress();
                ToastUtils.show(GroupProfileActivity.this, "加入群失败");
            }

            @Override
            public void onSuccess() {
                hideProgress();
                ChatActivity.startWithWelcome(GroupProfileActivity.this, groupId, TIMConversationType.Group, true);
                BroadCastUtil.send(GroupProfileActivity.this, BroadCastUtil.TIMEvent.JoinGroup, new Intent());
                finish();
            }
        });
    }

    @OnClick(R.id.ivSetting)
    public void setting() {
        if (!isInGroup) {
            ToastUtils.show(this, "请先加入群聊");
        } else {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"退出该群聊"}, (dialog, which) -> quitGroup(dialog, which))
                    .create().show();
        }
    }

    /**
     * While not in the group, every click routed here but "apply to join" only shows the toast,
     * including the member list and nickname rows.
     */
    @Override
    public void onClick(View v) {
        if (!isInGroup && v.getId() != R.id.controlOutGroup) {
            ToastUtils.show(GroupProfileActivity.this, "请先加入群聊");
            return;
        }
        switch (v.getId()) {
            case R.id.chatBest:
                if (!TextUtils.isEmpty(groupId)) {
                    // The featured-messages page URL is built from the web base, a fixed path and
                    // the group id.
                    WebViewActivity.startAdaptiveTitle(GroupProfileActivity.this, URLChooser.getWebUrl() + "/education/featuredMessageGroup/" + groupId, "");
                }
                break;
            case R.id.school:
                if (!TextUtils.isEmpty(schoolId)) {
                    WebViewActivity.startAdaptiveTitle(GroupProfileActivity.this, URLChooser.getWebUrl() + "/education/schoolDetail/" + schoolId, "");
                }
                break;
            case R.id.siSelfInfo:
                openActivity(UserInfoActivity.class);
                break;
            case R.id.nickName:
                // The nickname can be set only once. When the account has no nickname yet, the
                // editor opens with request 1000, and a successful result disables this row in
                // `onActivityResult`.
                if (UserUtils.getInstance().getUserAccount() != null
                        && !UserUtils.getInstance().getUserAccount().getNicknameSet()) {
                    Intent intent = new Intent(this, UpdateNickNameActivity.class);
                    startActivityForResult(intent, 1000);
                } else {
                    ToastUtils.show(this, "你已更改过昵称，不能再次更改。");
                }
                break;
            case R.id.siMember:
                Intent intent = new Intent(this, GroupMemberActivity.class);
                intent.putExtra("id", groupId);
                intent.putExtra("type", groupType);
                startActivity(intent);
                break;
            case R.id.btnDel:// 退群按钮
                // Owners dismiss the whole group, while other members only leave it.
                if (isOwner) {
                    GroupManagerPresenter.dismissGroup(groupId, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.i(tag, "onError code" + code + " msg " + desc);
                            // Only error 10004 on a Private group shows a message; every other
                            // dismiss failure is logged without user feedback.
                            if (code == 10004 && groupType.equals("Private")) {
                                Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_quit_fail_private), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_dismiss_succ), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    GroupManagerPresenter.quitGroup(groupId, new TIMCallBack() {

                        @Override
                        public void onError(int code, String desc) {
                            Log.i(tag, "onError code" + code + " msg " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_quit_succ), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                break;
            case R.id.nameText:
                // This row gets a listener only in `showGroupInfo` after `groupInfo` is assigned,
                // so the current name is available here.
                EditActivity.start(GroupProfileActivity.this, getString(R.string.chat_setting_change_group_name),
                        groupInfo.getGroupName(), REQ_CHANGE_NAME, new EditActivity.OnEditListener() {
                            @Override
                            public void onEdit(String text, TIMCallBack callBack) {
                                // The edit screen calls back with the new text, and this pushes it
                                // to the server; the displayed value updates later from
                                // `onActivityResult`.
                                TIMGroupManager.getInstance().modifyGroupName(groupId, text, callBack);
                            }
                        }, 20);
                break;

            case R.id.groupIntro:
                EditActivity.start(GroupProfileActivity.this, getString(R.string.chat_setting_change_group_intro),
                        introView.getContent(), REQ_CHANGE_INTRO, new EditActivity.OnEditListener() {
                            @Override
                            public void onEdit(String text, TIMCallBack callBack) {
                                TIMGroupManager.getInstance().modifyGroupIntroduction(groupId, text, callBack);
                            }
                        }, 20);
                break;
            case R.id.messageNotify:
                // Labels come out in HashMap iteration order, not insertion order. Because `which`
                // indexes this same array, the chosen label still maps back to its own option.
                final String[] items = receiveOptMap.keySet().toArray(new String[receiveOptMap.size()]);
                new ListPickerDialog().show(items, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, receiveOptMap.get(items[which]), new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_change_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                LineControllerView messageNotify = findViewById(R.id.messageNotify);
                                // The row text changes only after the server accepts the change; a
                                // failure shows an error toast and leaves the old text.
                                messageNotify.setContent(items[which]);
                            }
                        });
                    }
                });
                break;
            case R.id.addOpt:
                // Built the same way as the receive options, so the index from the picker resolves
                // through this array to the matching join option.
                final String addOpts[] = addOptMap.keySet().toArray(new String[addOptMap.size()]);
                new ListPickerDialog().show(addOpts, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        TIMGroupManager.getInstance().modifyGroupAddOpt(groupId, addOptMap.get(addOpts[which]), new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_change_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                LineControllerView addOptText = findViewById(R.id.addOpt);
                                addOptText.setContent(addOpts[which]);
                            }
                        });
                    }
                });
                break;
            case R.id.btnChat:
                ChatActivity.start(this, groupId, TIMConversationType.Group);
                break;
            // This is the one id exempt from the membership gate above, so non-members can still
            // open the apply screen.
            case R.id.controlOutGroup:
                Intent applyIntent = new Intent(this, ApplyGroupActivity.class);
                applyIntent.putExtra("identify", groupId);
                startActivity(applyIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Leaves through the IM manager directly, not through `GroupManagerPresenter` as the delete
     * button does. The dialog is dismissed whether the call fails or succeeds.
     */
    private void quitGroup(DialogInterface dialog, int which) {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                dialog.dismiss();
                ToastUtils.show(GroupProfileActivity.this, "退出群聊失败");
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                // The broadcast carries the group id under "groupId" so listeners know which group
                // was left.
                BroadCastUtil.send(GroupProfileActivity.this, BroadCastUtil.TIMEvent.QuitGroup, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.siQr)
    public void siQr() {
        // The QR screen receives the group id and a share URL built from the web base plus the
        // group id.
        Intent intent = new Intent(this, GroupQrcodeActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_qrcode_url", URLChooser.getWebUrl() + "/education/groupShare/" + groupId);
        startActivity(intent);
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> list) {
        // Assumes a non-empty list and reads only its first entry.
        groupInfo = list.get(0);
        isOwner = groupInfo.getGroupOwner().equals(ImSessionStore.getInstance().getIdentifier());
        // The role is read from `GroupListCache` rather than from the detail, and `isOwnerOrAdmin`
        // below depends on it.
        roleType = GroupListCache.getInstance().getRole(groupId);
        groupType = groupInfo.getGroupType();

        nameView.setContent(groupInfo.getGroupName());
        LineControllerView idView = findViewById(R.id.idText);
        idView.setContent(groupInfo.getGroupId());
        introView.setContent(groupInfo.getGroupIntroduction());

        LineControllerView addOpt = findViewById(R.id.addOpt);

        // Only the three listed join options set text; any other value leaves the row as laid out.
        switch (groupInfo.getGroupAddOpt()) {
            case TIM_GROUP_ADD_AUTH:
                addOpt.setContent(getString(R.string.chat_setting_group_auth));
                break;
            case TIM_GROUP_ADD_ANY:
                addOpt.setContent(getString(R.string.chat_setting_group_all_accept));
                break;
            case TIM_GROUP_ADD_FORBID:
                addOpt.setContent(getString(R.string.chat_setting_group_all_reject));
                break;
        }

        LineControllerView messageNotify = findViewById(R.id.messageNotify);
        // Membership here comes from `GroupListCache`, not the intent flag. When the cache says
        // not in group, the row is hidden and `receiveOptMap` stays null.
        if (GroupListCache.getInstance().isInGroup(groupId)) {
            switch (GroupListCache.getInstance().getMessageOpt(groupId)) {
                case NotReceive:
                    messageNotify.setContent(getString(R.string.chat_setting_no_rev));
                    break;
                case ReceiveAndNotify:
                    messageNotify.setContent(getString(R.string.chat_setting_rev_notify));
                    break;
                case ReceiveNotNotify:
                    messageNotify.setContent(getString(R.string.chat_setting_rev_not_notify));
                    break;
            }
            messageNotify.setOnClickListener(this);

            receiveOptMap = new HashMap<String, TIMGroupReceiveMessageOpt>();

            receiveOptMap.put(getString(R.string.chat_setting_no_rev), TIMGroupReceiveMessageOpt.NotReceive);
            receiveOptMap.put(getString(R.string.chat_setting_rev_not_notify), TIMGroupReceiveMessageOpt.ReceiveNotNotify);
            receiveOptMap.put(getString(R.string.chat_setting_rev_notify), TIMGroupReceiveMessageOpt.ReceiveAndNotify);

        } else {
            messageNotify.setVisibility(View.GONE);
        }

        // Owners and admins get navigable, clickable name, intro and add-option rows, and only
        // then are the maps those clicks read created.
        if (isOwnerOrAdmin()) {
            addOpt.setCanNav(true);
            addOpt.setOnClickListener(this);

            addOptMap = new HashMap<String, TIMGroupAddOpt>();
            addOptMap.put(getString(R.string.chat_setting_group_auth), TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
            addOptMap.put(getString(R.string.chat_setting_group_all_accept), TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
            addOptMap.put(getString(R.string.chat_setting_group_all_reject), TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);

            nameView.setCanNav(true);
            nameView.setOnClickListener(this);
            introView.setCanNav(true);
            introView.setOnClickListener(this);
        }

        TextView groupBtn = findViewById(R.id.btnDel);
        // The label matches the branch that `onClick` takes for the delete button.
        groupBtn.setText(isOwner ? getString(R.string.chat_setting_dismiss) : getString(R.string.chat_setting_quit));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Name and intro results arrive in the "result" extra and are shown only when the edit
        // returned `RESULT_OK`.
        if (requestCode == REQ_CHANGE_NAME) {
            if (resultCode == RESULT_OK) {
                nameView.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == REQ_CHANGE_INTRO) {
            if (resultCode == RESULT_OK) {
                introView.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == 1000
                && resultCode == RESULT_OK) {
            // After a successful nickname change the row is disabled, matching the set-once rule
            // checked in `onClick`.
            nickNameView.setEnabled(false);
        }
    }

    /**
     * Defaults to `NotMember`, so `isOwnerOrAdmin` returns false until `showGroupInfo` reads the
     * cached role.
     */
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;

    private boolean isOwnerOrAdmin() {
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }
}
