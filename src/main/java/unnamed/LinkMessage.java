package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.R;
import com.solnono.android.im.timchat.model.CustomMessage;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * A shared link: a custom element of desc "desc_share" whose data is JSON {"title",
 * "description", "thumbnail", "media"}, shown as a card of title and description. ShareMessage
 * makes new ones.
 */
public class LinkMessage extends ChatMessage {

    public LinkMessage(TIMMessage message) {
        super(message);
    }

    /** The share's fields; empty when the data is not JSON. */
    private Map<?, ?> share() {
        try {
            return new ObjectMapper().readValue(((TIMCustomElem) message.getElement(0)).getData(), Map.class);
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.chat_summary_share, share().get("title"));
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        Map<?, ?> share = share();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(String.valueOf(share.get("title")));
        TextView description = new TextView(context);
        description.setText(String.valueOf(share.get("description")));
        card.addView(title);
        card.addView(description);
        bubble.addView(card);
    }

    static boolean isLink(TIMMessage message) {
        return CustomMessage.DESC_SHARE.equals(((TIMCustomElem) message.getElement(0)).getDesc());
    }
}
