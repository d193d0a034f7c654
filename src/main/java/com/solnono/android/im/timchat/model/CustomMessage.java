package com.solnono.android.im.timchat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ChatMessage;
import unnamed.ChatMessageAdapter;

/**
 * A message of the app's own kind, told apart by the custom element's desc: a "typing" notice
 * (never listed), a group's welcome text (a card of its own), a shared link (a card of title and
 * description, data JSON {"title", "description", "thumbnail", "media"}), or anything else
 * (INVALID, never listed).
 */
public class CustomMessage extends ChatMessage {
    public static final String DESC_TYPING = "desc_typing";
    public static final String DESC_WELCOME = "desc_welcome_message";
    public static final String DESC_SHARE = "desc_share";

    /** What the custom element holds. */
    public enum Type {
        TYPING, INVALID, WELCOME, SHARE
    }

    private final Type type;

    /** A new "typing" notice; the app makes no other kind this way. */
    public CustomMessage(Type type) {
        super(new TIMMessage());
        this.type = type;
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(DESC_TYPING);
        message.addElement(elem);
    }

    public CustomMessage(TIMMessage message) {
        super(message);
        String desc = elem().getDesc();
        type = DESC_TYPING.equals(desc) ? Type.TYPING : DESC_WELCOME.equals(desc) ? Type.WELCOME
                : DESC_SHARE.equals(desc) ? Type.SHARE : Type.INVALID;
    }

    public Type getType() {
        return type;
    }

    private TIMCustomElem elem() {
        return (TIMCustomElem) message.getElement(0);
    }

    private String text() {
        return new String(elem().getData(), StandardCharsets.UTF_8);
    }

    /** The share's fields; empty when the data is not JSON. */
    private Map<?, ?> share() {
        try {
            return new ObjectMapper().readValue(elem().getData(), Map.class);
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    @Override
    public String getSummary() {
        if (type == Type.WELCOME) {
            return text();
        }
        if (type == Type.SHARE) {
            return AppContext.getContext().getString(R.string.chat_summary_share, share().get("title"));
        }
        return "";
    }

    @Override
    public void bind(ChatMessageAdapter.ViewHolder holder, Context context) {
        if (type == Type.SHARE) {
            super.bind(holder, context);
            return;
        }
        holder.chatLayout.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.GONE);
        holder.welcomeCard.setVisibility(type == Type.WELCOME ? View.VISIBLE : View.GONE);
        holder.welcomeText.setText(text());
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
}
