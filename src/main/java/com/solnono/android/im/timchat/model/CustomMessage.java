package com.solnono.android.im.timchat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

import unnamed.ChatMessage;
import unnamed.ChatMessageAdapter;

/**
 * A message of the app's own kind other than a shared link (LinkMessage), told apart by the
 * custom element's desc: a "typing" notice (never listed), a group's welcome text (a card of its
 * own, added by the chat screen itself), or anything else (INVALID, never listed).
 */
public class CustomMessage extends ChatMessage {
    public static final String DESC_TYPING = "desc_typing";
    public static final String DESC_WELCOME = "desc_welcome_message";
    public static final String DESC_SHARE = "desc_share";

    /** What the custom element holds. */
    public enum Type {
        TYPING, INVALID, WELCOME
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
        String desc = ((TIMCustomElem) message.getElement(0)).getDesc();
        type = DESC_TYPING.equals(desc) ? Type.TYPING : DESC_WELCOME.equals(desc) ? Type.WELCOME : Type.INVALID;
    }

    public Type getType() {
        return type;
    }

    private String text() {
        return new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8);
    }

    @Override
    public String getSummary() {
        return type == Type.WELCOME ? text() : "";
    }

    @Override
    public void bind(ChatMessageAdapter.ViewHolder holder, Context context) {
        holder.chatLayout.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.GONE);
        holder.welcomeCard.setVisibility(type == Type.WELCOME ? View.VISIBLE : View.GONE);
        holder.welcomeText.setText(text());
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
    }
}
