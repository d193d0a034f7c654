package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.TIMMessage;

/**
 * A row above the history that shows nothing of its own; the chat skips it when it looks for the
 * oldest loaded message. Nothing in the app makes one.
 */
public class HeaderMessage extends ChatMessage {

    public HeaderMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void bind(ChatMessageAdapter.ViewHolder holder, Context context) {
        holder.welcomeCard.setVisibility(View.GONE);
        holder.chatLayout.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.GONE);
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
    }
}
