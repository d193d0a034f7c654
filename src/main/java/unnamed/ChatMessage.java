package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnono.android.R;
import com.solnono.android.im.timchat.utils.FileUtil;
import com.solnono.android.widget.bubble.BubbleLayout;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;

import java.io.File;

/**
 * One row of a chat: a TIMMessage drawn into an im_item_message row. The row shows the time when
 * more than five minutes passed since the previous message, own messages on the right with their
 * send state, others' on the left with (in groups) sender name and role. Subclasses fill the bubble.
 */
public abstract class ChatMessage {
    protected final TIMMessage message;
    private boolean hasTime = true;
    private String errorText;
    private TIMGroupMemberRoleType role;

    protected ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSenderId() {
        return message.getSender();
    }

    public void setRole(TIMGroupMemberRoleType role) {
        this.role = role;
    }

    /** The message in one line of text, for lists and tips. */
    public abstract String getSummary();

    /** Puts this message's content into the bubble. */
    protected abstract void showContent(ViewGroup bubble, Context context);

    /** The time shows unless previous (null for none) came within five minutes before. */
    public void setPreviousMessage(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /** Deletes the message on this side. */
    public void remove() {
        message.remove();
    }

    /** Saves the message's file to the Downloads folder; only messages with a file do anything. */
    public void save() {
    }

    protected void saveFile(String path) {
        Context context = AppContext.getContext();
        File saved = path == null ? null
                : FileUtil.copyTo(path, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        if (saved != null) {
            ToastUtils.show(context, context.getString(R.string.chat_save_succ, saved.getPath()));
        } else {
            ToastUtils.show(context, context.getString(R.string.chat_save_fail));
        }
    }

    public void bind(ChatMessageAdapter.ViewHolder holder, Context context) {
        holder.welcomeCard.setVisibility(View.GONE);
        holder.chatLayout.setVisibility(View.VISIBLE);
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(MessageFormatter.formatTime(message.timestamp(), 0));
        BubbleLayout bubble;
        if (message.isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            bubble = holder.rightBubble;
            holder.sendingView.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
            holder.sendError.setVisibility(isSendFail() ? View.VISIBLE : View.GONE);
            holder.rightDesc.setVisibility(errorText == null ? View.GONE : View.VISIBLE);
            holder.rightDesc.setText(errorText);
            loadAvatar(message.getSenderProfile(), holder.rightAvatar);
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            bubble = holder.leftBubble;
            boolean group = message.getConversation().getType() == TIMConversationType.Group;
            TIMUserProfile sender = message.getSenderProfile();
            holder.senderText.setVisibility(group ? View.VISIBLE : View.GONE);
            if (group) {
                holder.senderText.setText(sender.getNickName().isEmpty() ? sender.getIdentifier() : sender.getNickName());
                loadAvatar(sender, holder.leftAvatar);
            }
            holder.leftRoleText.setVisibility(role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Admin
                    ? View.VISIBLE : View.GONE);
            holder.leftRoleText.setText(role == TIMGroupMemberRoleType.Owner ? R.string.chat_role_owner : R.string.chat_role_admin);
        }
        bubble.removeAllViews();
        showContent(bubble, context);
    }

    private static void loadAvatar(TIMUserProfile profile, ImageView view) {
        Context context = AppContext.getContext();
        Glide.with(context).load(profile == null ? "" : profile.getFaceUrl()).placeholder(R.mipmap.icon_mine)
                .error(R.mipmap.icon_mine).transform(new CircleCropTransformation(context)).into(view);
    }
}
