/*
 * Shows the recent conversation list followed by recommended groups: when any are set, one tip row
 * and then one row per group. Positions below the conversation count are conversation rows, the
 * next one is the tip and the rest map onto recGroups. While binding conversation rows it gathers
 * whether any has unread messages, and it broadcasts that state when the last one is bound;
 * notifyDataSetChanged starts the gathering over. Names and avatars of IM conversations come from
 * the profile and group maps set from outside.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMUserProfile;
import com.solnono.android.R;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.solnono.android.net.response.social.RecGroupContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentConversationAdapter extends ArrayAdapter<ConversationItem> {

    private View currentView;
    private int layoutRes;
    private ViewHolder holder;
    /**
     * True once any conversation row bound since the last notifyDataSetChanged had unread
     * messages.
     */
    private boolean hasUnread;
    /**
     * Held by reference; an empty list adds no rows.
     */
    private List<RecGroupContent.ItemsBean> recGroups = new ArrayList<>();
    private Map<String, TIMGroupDetailInfo> groupInfos;
    private Map<String, TIMUserProfile> userProfiles;

    public RecentConversationAdapter(Context context, int resource, List<ConversationItem> objects) {
        super(context, resource, objects);
        layoutRes = resource;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // getCount here includes the recommended rows. False is therefore broadcast only when
        // there are neither conversations nor groups, since then no row would broadcast.
        if (getCount() == 0) {
            BroadCastUtil.notifyUnreadState(AppContext.getContext(), false);
        }
        hasUnread = false;
    }

    public void setRecGroups(List<RecGroupContent.ItemsBean> items) {
        recGroups = items;
    }

    private static final int TYPE_CONV = 0;
    private static final int TYPE_TIP = 1;
    private static final int TYPE_GROUP = 2;

    @Override
    public int getItemViewType(int position) {
        // super.getCount() counts conversations only.
        if (position < super.getCount()) {
            return TYPE_CONV;
        } else if (position == super.getCount()) {
            return TYPE_TIP;
        } else {
            return TYPE_GROUP;
        }
    }

    @Override
    public int getCount() {
        // The tip row is added only when there is at least one group. Example: 3 conversations and
        // 2 groups give 6 rows: 0–2 are conversations, 3 is the tip and 4–5 are groups.
        int groupCount = recGroups.size() == 0 ? 0 : recGroups.size() + 1;
        return super.getCount() + groupCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CONV) {
            // Tip and group rows carry no ViewHolder tag, so the instanceof check keeps them from
            // being reused as conversation rows.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                currentView = convertView;
                holder = (ViewHolder) currentView.getTag();
            } else {
                currentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) currentView.findViewById(R.id.name);
                holder.avatar = (ImageView) currentView.findViewById(R.id.avatar);
                holder.lastMessage = (TextView) currentView.findViewById(R.id.last_message);
                holder.messageTime = (TextView) currentView.findViewById(R.id.message_time);
                holder.unreadCount = (TextView) currentView.findViewById(R.id.unread_num);
                currentView.setTag(holder);
            }
            ConversationItem conversation = getItem(position);

            holder.nameText.setText(conversation.getTitle());

            // For IM conversations the title and avatar come from the peer's profile in one-to-one
            // chats, or from the group info in group chats. When they are missing or empty, the
            // default icon and the item's own title are used.
            if (conversation instanceof TimConversationItem) {
                String title = "";
                String faceUrl = "";
                if (((TimConversationItem) conversation).getType() == TIMConversationType.C2C) {
                    if (getUserProfiles() != null && getUserProfiles().containsKey(((TimConversationItem) conversation).getConversation().getPeer())) {
                        TIMUserProfile userProfile = getUserProfiles().get(((TimConversationItem) conversation).getConversation().getPeer());
                        faceUrl = userProfile.getFaceUrl();
                        title = userProfile.getNickName();
                    }
                } else if (((TimConversationItem) conversation).getType() == TIMConversationType.Group) {
                    if (getGroupInfos() != null && getGroupInfos().containsKey(((TimConversationItem) conversation).getConversation().getPeer())) {
                        TIMGroupDetailInfo groupInfo = getGroupInfos().get(((TimConversationItem) conversation).getConversation().getPeer());
                        faceUrl = groupInfo.getFaceUrl();
                        title = groupInfo.getGroupName();
                    }
                }
                if (!TextUtils.isEmpty(faceUrl)) {
                    Glide
                            .with(getContext())
                            .load(faceUrl)
                            .placeholder(R.mipmap.icon_mine)
                            .transform(new CircleCropTransformation(getContext()))
                            .into(holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.mipmap.icon_mine);
                }

                if (!TextUtils.isEmpty(title)) {
                    holder.nameText.setText(title);
                } else {
                    holder.nameText.setText(conversation.getTitle());
                }
            }


            holder.lastMessage.setText(conversation.getLastMessage());
            // Flag 1 gives the short label: a time today, 昨天, a weekday or a date.
            holder.messageTime.setText(MessageFormatter.formatTime(conversation.getTime(), 1));
            long unreadNum = conversation.getUnreadCount();
            // The badge is hidden for 0 or less, uses the small background for 1–9 and the wide
            // one from 10. From 100 on, the time_more string replaces the number; 150, for
            // example, shows that string.
            if (unreadNum <= 0) {
                holder.unreadCount.setVisibility(View.INVISIBLE);
            } else {
                hasUnread = true;
                holder.unreadCount.setVisibility(View.VISIBLE);
                String str = String.valueOf(unreadNum);
                if (unreadNum < 10) {
                    holder.unreadCount.setBackground(getContext().getResources().getDrawable(R.drawable.im_point1));
                } else {
                    holder.unreadCount.setBackground(getContext().getResources().getDrawable(R.drawable.im_point2));
                    if (unreadNum > 99) {
                        str = getContext().getResources().getString(R.string.time_more);
                    }
                }
                holder.unreadCount.setText(str);
            }

            // hasUnread gathers across rows bound since notifyDataSetChanged; it is broadcast when
            // this branch binds the last conversation row.
            if (position == super.getCount() - 1) {
                BroadCastUtil.notifyUnreadState(AppContext.getContext(), hasUnread);
            }
            return currentView;
        } else if (getItemViewType(position) == TYPE_TIP) {
            // Tip and group rows are inflated fresh each time, and convertView is ignored.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_rec_group_tip, parent, false);
        } else if (getItemViewType(position) == TYPE_GROUP) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_rec_group, parent, false);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
            Button btnEnterGroup = (Button) convertView.findViewById(R.id.btnEnterGroup);
            // The group index is the position minus the conversations minus the tip row; with 3
            // conversations, position 5 reads recGroups index 1.
            RecGroupContent.ItemsBean bean = recGroups.get(position - super.getCount() - 1);
            // Without an image URL, any earlier load on the icon is cleared.
            if (bean.getImageUrl1() != null) {
                Glide.with(getContext())
                        .load(bean.getImageUrl1())
                        .transform(new CircleCropTransformation(getContext()))
                        .into(ivIcon);
            } else {
                Glide.clear(ivIcon);
            }
            // A null title leaves the text the layout was inflated with.
            if (bean.getTitle() != null) {
                txtGroupName.setText(bean.getTitle());
            }
            btnEnterGroup.setOnClickListener(RecGroupClickListener.create(this, bean));
        }
        return convertView;
    }

    final void onEnterGroupClick(RecGroupContent.ItemsBean bean, View view) {
        // Opens the group's profile by its item id; the clicked view is not used.
        GroupProfileActivity.start(getContext(), String.valueOf(bean.getItemId()), false);
    }

    public Map<String, TIMGroupDetailInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(Map<String, TIMGroupDetailInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public Map<String, TIMUserProfile> getUserProfiles() {
        return userProfiles;
    }

    public void setUserProfiles(Map<String, TIMUserProfile> userProfileMap) {
        this.userProfiles = userProfileMap;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView avatar;
        public TextView lastMessage;
        public TextView messageTime;
        public TextView unreadCount;
    }
}
