/*
 * Shows a paged list of chat groups for the configured city and marks which of them the user has
 * already joined. Each onResume resets all state and starts two independent loads: pages of groups
 * from the group API, handed in through deliverGroups, and the joined-group list from
 * TIMGroupManager, which fills enteredGroupIds. GroupsAdapter picks a row type per group from
 * enteredGroupIds, so a group shows as joined only once that list has arrived. Joined rows take
 * their last message, time and unread count from conversation summaries passed in the intent.
 */
package com.solnono.android.im.timchat.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.im.timchat.model.ConversationSummary;
import com.solnono.android.net.response.message.GroupsContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.GroupApi;
import unnamed.GroupCallbacks;
import unnamed.EnterClickListenerFactory;
import unnamed.CardClickListenerFactory;
import com.bumptech.glide.Glide;
import unnamed.LoadingFooterHelper;
import unnamed.MessageFormatter;
import unnamed.LoadMoreListener;
import unnamed.SocialApi;
import unnamed.WrapperAdapter;

public class AllGroupsActivity extends BaseActivity {

    @BindView(R.id.rvGroups) LRecyclerView rvGroups;

    /**
     * All loaded groups in display order; adapter positions index straight into this list.
     */
    private List<GroupsContent.ChatGroupsBean> groups = new ArrayList<>();
    private GroupsAdapter groupsAdapter;
    private GroupApi groupService;
    private SocialApi chatService;
    /**
     * Copied from the latest page; once it is false, the load-more listener stops requesting.
     */
    private boolean hasMore;
    /**
     * Number of groups received so far, used both as the next request's offset and as the
     * insertion position for the next page.
     */
    private int pageOffset;
    /**
     * Parallel to conversationGroupIds: the summary at index i belongs to the group id at index i.
     * It stays null when the intent carries no summaries.
     */
    private List<ConversationSummary> conversations;
    /**
     * Ids of the groups the user has joined, taken from the TIM group list; a group's presence
     * here selects view type 0.
     */
    private List<String> enteredGroupIds = new ArrayList<>();
    private List<String> conversationGroupIds = new ArrayList<>();

    @Override protected int getLayoutId() {
        return R.layout.activity_all_groups;
    }

    @Override protected void init(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().getSerializableExtra("extra_conversations") != null) {
            conversations = (ArrayList<ConversationSummary>) getIntent().getSerializableExtra(
                    "extra_conversations");
            for (ConversationSummary summary : conversations) {
                conversationGroupIds.add(summary.getGroupId());
            }
        }

        groupService = retrofit.create(GroupApi.class);
        chatService = retrofit.create(SocialApi.class);

        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        groupsAdapter = new GroupsAdapter();
        WrapperAdapter wrapperAdapter = new WrapperAdapter(groupsAdapter);
        rvGroups.setAdapter(wrapperAdapter);
        rvGroups.setOnLoadMoreListener(new LoadMoreListener() {
            @Override public void onLoadMore() {
                // A new page is requested only from the Normal footer state and while hasMore
                // holds. Switching to Loading before the call means later scroll callbacks fail
                // the Normal check until the page arrives.
                if (LoadingFooterHelper.getState(rvGroups) == LoadingFooter.State.Normal) {
                    if (!hasMore) {
                        return;
                    }
                    LoadingFooterHelper.setState(rvGroups, LoadingFooter.State.Loading);
                    loadGroups();
                }
            }
        });
        // Pull-to-refresh is off; the list is instead rebuilt from scratch in onResume.
        rvGroups.setPullRefreshEnabled(false);
    }

    @Override protected void onResume() {
        super.onResume();
        // Offset, groups and joined ids are cleared and the adapter is told before reloading, so
        // each resume starts again at offset 0 rather than appending duplicates.
        pageOffset = 0;
        groups.clear();
        enteredGroupIds.clear();
        groupsAdapter.notifyDataSetChanged();
        loadGroups();
        loadEnteredGroups();
    }

    private void loadGroups() {
        showProgressDialog();
        request(groupService.getGroups(CityConfig.cityCode, pageOffset, 8),
                GroupCallbacks.create(this));
    }

    private void onGroupsLoaded(GroupsContent content) {
        List<GroupsContent.ChatGroupsBean> chatGroups = content.getChatGroups();
        groups.addAll(chatGroups);
        // The insert notification uses the old offset as its start position, before the offset is
        // advanced. With 8 groups shown and 8 new ones, items 8 to 15 are announced and pageOffset
        // becomes 16.
        groupsAdapter.notifyItemRangeInserted(pageOffset, chatGroups.size());
        pageOffset += chatGroups.size();
        hasMore = content.isHasMore();
        // The footer returns to Normal to allow the next load, or moves to TheEnd to stop further
        // loads.
        if (hasMore) {
            LoadingFooterHelper.setState(rvGroups, LoadingFooter.State.Normal);
        } else {
            LoadingFooterHelper.setState(rvGroups, LoadingFooter.State.TheEnd);
        }
        hideProgress();
    }

    private void loadEnteredGroups() {
        showProgressDialog();
        // Runs alongside loadGroups, and either may finish first; the full refresh on success
        // re-evaluates the view types of rows already shown.
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                onGroupListLoaded(timGroupBaseInfos);
            }

            public void onGroupListLoaded(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                for (TIMGroupBaseInfo info : timGroupBaseInfos) {
                    enteredGroupIds.add(info.getGroupId());
                }
                // A full notifyDataSetChanged is used rather than a range update, since any
                // existing row may switch between the two view types.
                groupsAdapter.notifyDataSetChanged();
                hideProgress();
            }

            // On failure enteredGroupIds stays as onResume left it, empty, so every group shows as
            // not joined.
            @Override public void onError(int i, String s) {
                hideProgress();
            }
        });
    }

    /**
     * Public static entry that lets code outside this class hand a loaded page to the private
     * onGroupsLoaded.
     */
    public static void deliverGroups(AllGroupsActivity activity, GroupsContent result) {
        activity.onGroupsLoaded(result);
    }

    /**
     * Two row kinds: type 0 for joined groups, using the conversation row layout, and type 1 for
     * other groups, using a layout with a join button.
     */
    public class GroupsAdapter extends RecyclerView.Adapter {

        GroupsAdapter() {
        }

        class NotEnteredGroupViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ivIcon) ImageView ivIcon;
            @BindView(R.id.txtGroupName) TextView txtGroupName;
            @BindView(R.id.btnEnterGroup) Button btnEnterGroup;
            @BindView(R.id.card) View card;

            public NotEnteredGroupViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class EnteredGroupViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.avatar) ImageView ivIcon;
            @BindView(R.id.name) TextView txtGroupName;
            @BindView(R.id.last_message) TextView txtLastMessage;
            @BindView(R.id.message_time) TextView txtLastTime;
            @BindView(R.id.unread_num) TextView txtNumNotRead;
            @BindView(R.id.card) View card;

            public EnteredGroupViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override public int getItemViewType(int position) {
            // A linear search of enteredGroupIds on each call; onBindViewHolder calls this again
            // for the same position.
            if (enteredGroupIds.contains(groups.get(position).getGroupId())) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? new EnteredGroupViewHolder(
                    LayoutInflater.from(AllGroupsActivity.this)
                            .inflate(R.layout.im_item_conversation, parent, false)) : viewType == 1
                    ? new NotEnteredGroupViewHolder(LayoutInflater.from(AllGroupsActivity.this)
                    .inflate(R.layout.layout_rec_group, parent, false)) : null;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupsContent.ChatGroupsBean bean = groups.get(position);
            if (getItemViewType(position) == 0) {
                EnteredGroupViewHolder enteredGroupViewHolder = (EnteredGroupViewHolder) holder;
                Glide.with(AllGroupsActivity.this)
                        .load(bean.getAvatarUrl())
                        .placeholder(R.mipmap.icon_mine)
                        .error(R.mipmap.icon_mine)
                        .bitmapTransform(new CircleCropTransformation(AllGroupsActivity.this))
                        .into(enteredGroupViewHolder.ivIcon);

                enteredGroupViewHolder.txtGroupName.setText("" + bean.getName());

                // Without summaries from the intent, the message, time and unread views are left
                // untouched.
                if (conversations != null) {
                    // The group id's position in conversationGroupIds is also the position of its
                    // summary in conversations.
                    int index = conversationGroupIds.indexOf(bean.getGroupId());
                    if (index != -1) {
                        ConversationSummary conversation = conversations.get(index);
                        enteredGroupViewHolder.txtLastMessage.setText(
                                "" + conversation.getLastMsgSummary());
                        // Concatenating with an empty string hands setText a String, never a
                        // number that could be taken as a resource id.
                        enteredGroupViewHolder.txtNumNotRead.setText(
                                "" + conversation.getNumUnread());
                        enteredGroupViewHolder.txtLastTime.setText(
                                MessageFormatter.formatTime(conversation.getLastMsgTime(), 1));
                    } else {
                        // Entered group with no matching summary gets a placeholder message text
                        // and no time or unread count, also when the row is recycled.
                        enteredGroupViewHolder.txtLastMessage.setText("...");
                        enteredGroupViewHolder.txtNumNotRead.setText("");
                        enteredGroupViewHolder.txtLastTime.setText("");
                    }
                }
                // The card listener is built from this adapter and the bean; openChat and
                // openGroupProfile below take the same bean plus a View.
                enteredGroupViewHolder.card.setOnClickListener(CardClickListenerFactory.create(this, bean));
            } else if (getItemViewType(position) == 1) {

                NotEnteredGroupViewHolder notEnteredGroupViewHolder =
                        (NotEnteredGroupViewHolder) holder;
                Glide.with(AllGroupsActivity.this)
                        .load(bean.getAvatarUrl())
                        .placeholder(R.mipmap.icon_mine)
                        .error(R.mipmap.icon_mine)
                        .bitmapTransform(new CircleCropTransformation(AllGroupsActivity.this))
                        .into(notEnteredGroupViewHolder.ivIcon);

                notEnteredGroupViewHolder.txtGroupName.setText("" + bean.getName());
                notEnteredGroupViewHolder.btnEnterGroup.setOnClickListener(EnterClickListenerFactory.create(this, bean));
            }
        }

        public void openChat(GroupsContent.ChatGroupsBean bean, View v) {
            ChatActivity.start(AllGroupsActivity.this, bean.getGroupId(), TIMConversationType.Group);
        }

        public void openGroupProfile(GroupsContent.ChatGroupsBean bean, View v) {
            GroupProfileActivity.start(AllGroupsActivity.this, bean.getGroupId(), false);
        }

        @Override public int getItemCount() {
            return groups.size();
        }
    }
}
