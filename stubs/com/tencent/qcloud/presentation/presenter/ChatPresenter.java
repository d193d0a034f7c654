// Stand-in for the TIM demo module's ChatPresenter (com.tencent.qcloud.presentation; not served by any
// registry): loads and sends the messages of one conversation for a ChatView.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One conversation of the app's IM client. Between start() and stop() it passes the view the new
 * messages of this conversation only; messages of other conversations are left out.
 */
public class ChatPresenter implements Observer {
    private static final int PAGE_SIZE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private boolean loading;

    /** Told the outcome of one send. */
    public interface MessageSendListener {
        void onSuccess();

        void onError();
    }

    /** Told how many messages a load brought. */
    public interface Callback {
        void onLoaded(int count);
    }

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * The screen adds the welcome row itself; the loading done here is the same either way.
     */
    public void setShowWelcome(boolean showWelcome) {
    }

    /** Listens for new messages, loads the newest page and hands over a kept draft. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMMessageDraft draft = conversation.getDraft();
        if (draft != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /** Loads the page before last (the newest page for null); ignored while a page is loading. */
    public void getMessage(TIMMessage last) {
        if (loading) {
            return;
        }
        loading = true;
        conversation.getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.showMessage(messages);
            }
        });
    }

    /** Loads count messages before last, then tells callBack how many came. */
    public void getMoreMessages(TIMMessage last, int count, final Callback callBack) {
        conversation.getMessage(count, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(messages);
                callBack.onLoaded(messages.size());
            }
        });
    }

    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    /** Keeps message's elements as the draft; null drops the draft. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
    }

    public void sendMessage(TIMMessage message) {
        sendMessage(message, null);
    }

    /**
     * Sends message; the view gets it as sent, or as failed with the code, and the message lists
     * are told to refresh.
     */
    public void sendMessage(final TIMMessage message, final MessageSendListener listener) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
                MessageEvent.getInstance().onNewMessage(null);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
                MessageEvent.getInstance().onNewMessage(null);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Sends a notice that is not kept (such as "typing"). */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            view.showMessage((TIMMessage) null);
        } else if (data instanceof TIMMessage) {
            TIMConversation from = ((TIMMessage) data).getConversation();
            if (from.getType() == conversation.getType() && from.getPeer().equals(conversation.getPeer())) {
                view.showMessage((TIMMessage) data);
            }
        }
    }
}
