/*
 * Renders a group tip as one system line. getSummary builds the text from the message's first
 * element. bind hides the welcome card and chat layout and shows that text in systemMessage, so
 * showContent draws nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnono.android.R;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

/**
 * A group tip (someone joined or left, or the group's info changed), shown as a centred line.
 */
public class GroupTipMessage extends ChatMessage {

    public GroupTipMessage(TIMMessage message) {
        super(message);
    }

    /** For an info change exactly the string summary_group_info_change. */
    @Override
    public String getSummary() {
        // The first element must be a TIMGroupTipsElem; any other element type throws
        // ClassCastException here.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        Context context = AppContext.getContext();
        TIMUserProfile user = elem.getOpUserInfo();
        // The operator's nickname is used, or the identifier when the nickname is empty. For
        // example, nickname "" and identifier "u1" give "u1".
        String name = user.getNickName().isEmpty() ? user.getIdentifier() : user.getNickName();
        switch (elem.getTipsType()) {
            case Join:
                return context.getString(R.string.summary_group_join, name);
            case Quit:
                return context.getString(R.string.summary_group_quit, name);
            // Every tip type other than Join and Quit lands here and carries no name.
            default:
                return context.getString(R.string.summary_group_info_change);
        }
    }

    @Override
    public void bind(ChatMessageAdapter.ViewHolder holder, Context context) {
        holder.welcomeCard.setVisibility(View.GONE);
        holder.chatLayout.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary());
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
    }
}
