/*
 * Turns a list of IM chat messages into rows of one layout, reusing views through a holder kept in
 * each view's tag. Before handing a message to its own bind method, it adds display data the
 * message doesn't carry. In one-to-one chats the other side's avatar is loaded from chatId; in
 * group chats the sender's role comes from the map set through setMemberInfo. The holder's public
 * views are what ChatMessage.bind fills in.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberInfo;
import com.solnono.android.R;
import com.solnono.android.widget.bubble.BubbleLayout;

import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {

    private final String tag = "ChatAdapter";
    /**
     * currentView and holder are reassigned on every getView call, so they only refer to the row
     * being bound at that moment.
     */
    private View currentView;
    private int layoutResId;
    private ViewHolder holder;
    /**
     * Group member info keyed by sender id; may be null until setMemberInfo is called.
     */
    private Map<String, TIMGroupMemberInfo> memberInfoMap;
    /**
     * Loaded through Glide as the other side's avatar image in one-to-one chats.
     */
    private String chatId;

    public ChatMessageAdapter(Context context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag; a new row is inflated and its
        // views are looked up once.
        if (convertView != null) {
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        } else {
            currentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.leftBubble = (BubbleLayout) currentView.findViewById(R.id.leftMessage);
            holder.rightBubble = (BubbleLayout) currentView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) currentView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) currentView.findViewById(R.id.rightPanel);
            holder.sendingView = (ProgressBar) currentView.findViewById(R.id.sending);
            holder.sendError = (ImageView) currentView.findViewById(R.id.sendError);
            holder.senderText = (TextView) currentView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) currentView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) currentView.findViewById(R.id.systemMessage);
            holder.leftAvatar = (ImageView) currentView.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (ImageView) currentView.findViewById(R.id.rightAvatar);
            holder.leftRoleText = (TextView) currentView.findViewById(R.id.txtRoleLeft);
            holder.chatLayout = currentView.findViewById(R.id.layoutChat);
            holder.welcomeCard = currentView.findViewById(R.id.cardWelcome);
            holder.welcomeText = (TextView) currentView.findViewById(R.id.txtWelcome);
            currentView.setTag(holder);
        }

        // Positions past the end of the list are returned without binding.
        if (position < getCount()) {
            ChatMessage message = getItem(position);
            if (message != null) {
                if (message.getMessage().getConversation().getType() == TIMConversationType.C2C) {
                    // Only the other side's messages get an avatar here; own messages are left to
                    // bind.
                    if (!message.isSelf()) {
                        // Without a chatId any pending load is cleared, so a recycled row doesn't
                        // keep an earlier avatar.
                        if (!TextUtils.isEmpty(getChatId())) {
                            Glide
                                    .with(AppContext.getContext())
                                    .load(getChatId())
                                    .placeholder(R.mipmap.icon_mine)
                                    .error(R.mipmap.icon_mine)
                                    .transform(new CircleCropTransformation(AppContext.getContext()))
                                    .into(holder.leftAvatar);
                        } else {
                            Glide.clear(holder.leftAvatar);
                        }
                    }
                } else if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
                    // Roles are set only for senders found in the map; other messages keep the
                    // role they already had.
                    if (memberInfoMap != null && memberInfoMap.containsKey(message.getSenderId())) {
                        message.setRole(memberInfoMap.get(message.getSenderId()).getRole());
                    }
                }
                message.bind(holder, getContext());
            }
        }

        return currentView;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setMemberInfo(Map<String, TIMGroupMemberInfo> memberInfoMap) {
        this.memberInfoMap = memberInfoMap;
    }

    public class ViewHolder {
        public TextView systemMessage;

        public BubbleLayout leftBubble;
        public BubbleLayout rightBubble;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView senderText;

        public ProgressBar sendingView;
        public ImageView sendError;
        public TextView rightDesc;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView leftRoleText;
        public View welcomeCard;
        public TextView welcomeText;
        public View chatLayout;
    }
}
