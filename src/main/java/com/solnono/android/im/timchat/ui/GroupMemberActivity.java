/*
 * loadMembers makes two calls in a chain: the group's member list, then the profiles of those ids.
 * showMembers then pairs each member with the profile at the same index to build the text rows.
 * The member ids fetched here are also the preselection sent to the friend picker. A successful
 * invite runs loadMembers again, which refreshes both the rows and that preselection.
 */
package com.solnono.android.im.timchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;

/**
 * The members of the group in the extra "id", owner and admins marked. In a group of type
 * "Private" (extra "type"), where members bring others in, "邀请" picks friends with
 * ChooseFriendActivity (the members already ticked) and invites the ones picked.
 */
public class GroupMemberActivity extends BaseActivity {
    /**
     * Tells the picker's result apart from any other result in onActivityResult.
     */
    private static final int REQ_CHOOSE_FRIENDS = 100;

    private String groupId;
    /**
     * Serves both as the id list for the profile request and as the "im_selected" extra. It is
     * cleared and refilled on each successful load.
     */
    private final ArrayList<String> memberIds = new ArrayList<>();
    /**
     * The display strings behind the ArrayAdapter. They are rebuilt in full by showMembers.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_group_member;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.group_member_title);
        groupId = getIntent().getStringExtra("id");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        View invite = findViewById(R.id.btnInvite);
        // Only an exact "Private" shows the button. Any other type, or a missing extra, hides it.
        invite.setVisibility("Private".equals(getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
        // Passes the ids as they stand at tap time, so a tap before the first load finishes
        // preselects nobody.
        invite.setOnClickListener(v -> startActivityForResult(new Intent(this, ChooseFriendActivity.class)
                .putStringArrayListExtra("im_selected", memberIds), REQ_CHOOSE_FRIENDS));
        loadMembers();
    }

    private void loadMembers() {
        // An error at either stage is silent and leaves the rows from the last successful load.
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(final List<TIMGroupMemberInfo> members) {
                memberIds.clear();
                for (TIMGroupMemberInfo member : members) {
                    memberIds.add(member.getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(memberIds, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // members is final so this nested callback can pair it with the profiles.
                        showMembers(members, profiles);
                    }
                });
            }
        });
    }

    private void showMembers(List<TIMGroupMemberInfo> members, List<TIMUserProfile> profiles) {
        rows.clear();
        for (int i = 0; i < members.size(); i++) {
            // Pairs by index, so the profile list must come back in the same order and length as
            // memberIds. An empty nickname falls back to the user id.
            String name = profiles.get(i).getNickName().isEmpty() ? members.get(i).getUser() : profiles.get(i).getNickName();
            TIMGroupMemberRoleType role = members.get(i).getRole();
            // Owners and admins get a " · " and their role string after the name. Other roles show
            // the name alone.
            rows.add(role == TIMGroupMemberRoleType.Owner ? name + " · " + getString(R.string.chat_role_owner)
                    : role == TIMGroupMemberRoleType.Admin ? name + " · " + getString(R.string.chat_role_admin) : name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code does nothing.
        if (requestCode == REQ_CHOOSE_FRIENDS && resultCode == RESULT_OK) {
            // Only the ids the picker returns in "select" are invited.
            TIMGroupManager.getInstance().inviteGroupMember(groupId, data.getStringArrayListExtra("select"), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtils.show(GroupMemberActivity.this, getString(R.string.group_member_invite_fail));
                }

                @Override
                public void onSuccess() {
                    // Reloads so the new members appear and are preselected the next time the
                    // picker opens.
                    loadMembers();
                }
            });
        }
    }
}
