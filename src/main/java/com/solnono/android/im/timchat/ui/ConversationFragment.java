/*
 * init hands the adapter one list and two lookup maps, then wires the clicks, the message observer
 * and the login listener. refresh rebuilds the list synchronously from ImConversationManager, then
 * fills the maps from asynchronous SDK calls, and each callback calls notifyDataSetChanged again.
 * Clicks index into the same list, so list positions and conversation positions agree only for the
 * first conversations.size() rows. The recommended groups are fetched once in init and are not
 * reloaded by refresh.
 */
package com.solnono.android.im.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.Counter;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.im.timchat.model.ConversationSummary;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.CityConfig;
import unnamed.ConversationItem;
import unnamed.ImConversationManager;
import unnamed.RecentConversationAdapter;
import unnamed.SocialApi;
import unnamed.TimConversationItem;
import unnamed.UserProfileCache;

/**
 * The conversation list of the message tab: the IM conversations, newest first, with the peers'
 * names and avatars, then the city's recommended groups. It reloads on resume, on every new
 * message and after the IM login. A group row opens the group chat, a one-to-one row the child
 * ChatActivity; "全部群聊" opens AllGroupsActivity with the group conversations' summaries and
 * "搜索群" opens SearchGroupActivity.
 */
public class ConversationFragment extends BaseFragment implements Observer {
    /**
     * Filled only by refresh, and only with TimConversationItem instances. The casts in
     * openConversation and openAllGroups depend on that.
     */
    private final List<ConversationItem> conversations = new ArrayList<>();
    private RecentConversationAdapter adapter;
    /**
     * Keyed by the group id that was requested. Entries are overwritten on each refresh but never
     * removed.
     */
    private final Map<String, TIMGroupDetailInfo> groupInfos = new HashMap<>();
    /**
     * Keyed by each profile's identifier. A later fetch replaces an earlier profile of the same
     * user.
     */
    private final Map<String, TIMUserProfile> userProfiles = new HashMap<>();

    /** Kept in a field: the host holds listeners weakly. */
    private final BaseActivity.MessageListener imLoginListener = (context, intent) -> {
        // Any other action delivered to this listener is ignored.
        if (BroadCastUtil.ACTION_TIM_LOGIN.equals(intent.getAction())) {
            refresh();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // refresh's null check on adapter covers any call that arrives before this line runs.
        adapter = new RecentConversationAdapter(getActivity(), R.layout.im_item_conversation, conversations);
        adapter.setGroupInfos(groupInfos);
        adapter.setUserProfiles(userProfiles);
        ListView list = getRootView().findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openConversation(position));
        getRootView().findViewById(R.id.allGroups).setOnClickListener(v -> openAllGroups());
        getRootView().findViewById(R.id.searchGroup).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), SearchGroupActivity.class)));
        // Paired with deleteObserver in onDestroy, so MessageEvent stops calling refresh on a
        // destroyed fragment.
        MessageEvent.getInstance().addObserver(this);
        registerListener(this, imLoginListener);
        // Runs once per init with the city code current at that moment.
        request(retrofit.create(SocialApi.class).getRecGroups(CityConfig.cityCode), content -> {
            adapter.setRecGroups(content.getItems());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    private void refresh() {
        // onResume, a message event or the login broadcast can arrive before init has built the
        // adapter.
        if (adapter == null) {
            return;
        }
        // The list is emptied and refilled in the manager's order before any notify, so the
        // adapter never sees a half-built list.
        conversations.clear();
        List<String> users = new ArrayList<>();
        for (TimConversationItem item : ImConversationManager.getInstance().getConversations()) {
            conversations.add(item);
            String peer = item.getConversation().getPeer();
            // Each group conversation costs one info request on every refresh. One-to-one peers
            // are gathered into a single batched profile request.
            if (item.getType() == TIMConversationType.Group) {
                loadGroupInfo(peer);
            } else {
                users.add(peer);
            }
        }
        adapter.notifyDataSetChanged();
        // No request is made when every conversation is a group, or when there are none.
        if (!users.isEmpty()) {
            TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                // Failures are silent: earlier profiles stay in the map, and openConversation
                // falls back to the peer id.
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    for (TIMUserProfile profile : profiles) {
                        userProfiles.put(profile.getIdentifier(), profile);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void loadGroupInfo(final String groupId) {
        UserProfileCache.getInstance().getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                // Only the first detail entry is kept, stored under the id that was asked for.
                groupInfos.put(groupId, infos.get(0));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Rows past the conversations are the recommended groups, which open through their button. */
    private void openConversation(int position) {
        // For example, with 3 conversations and 2 recommended groups, positions 3 and 4 stop here.
        if (position >= conversations.size()) {
            return;
        }
        TimConversationItem item = (TimConversationItem) conversations.get(position);
        String peer = item.getConversation().getPeer();
        Context context = getActivity();
        if (item.getType() == TIMConversationType.Group) {
            ChatActivity.start(context, peer, TIMConversationType.Group);
        } else {
            TIMUserProfile profile = userProfiles.get(peer);
            // The name falls back to the peer id when no profile has loaded or its nickname is
            // empty. The face URL is "" when there is no profile.
            Counter counter = new Counter(peer, profile == null || profile.getNickName().isEmpty() ? peer : profile.getNickName(),
                    profile == null ? "" : profile.getFaceUrl());
            // One-to-one chats open the child package's ChatActivity with a Counter, not the group
            // ChatActivity used above.
            startActivity(new Intent(context, com.solnono.android.ui.child.ChatActivity.class).putExtra("extra_conversation", counter));
        }
    }

    private void openAllGroups() {
        ArrayList<ConversationSummary> summaries = new ArrayList<>();
        // One-to-one conversations are skipped. Group summaries keep the list's order.
        for (ConversationItem item : conversations) {
            TimConversationItem conversation = (TimConversationItem) item;
            if (conversation.getType() == TIMConversationType.Group) {
                summaries.add(new ConversationSummary(conversation.getConversation().getPeer(),
                        conversation.getLastMessage().toString(), conversation.getUnreadCount(), conversation.getTime()));
            }
        }
        startActivity(new Intent(getActivity(), AllGroupsActivity.class).putExtra("extra_conversations", summaries));
    }
}
