// Stand-in for the TIM demo module's ChatView (com.tencent.qcloud.presentation; not served by any
// registry): what a chat screen offers ChatPresenter and ChatInput.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * A chat screen: ChatPresenter hands it messages and send results; ChatInput asks it to send.
 */
public interface ChatView {
    /** A new message of the conversation; null asks only for a refresh. */
    void showMessage(TIMMessage message);

    /** A page of older messages, newest first. */
    void showMessage(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendVideo(String fileName);

    /** The user is typing. */
    void sending();

    void showDraft(TIMMessageDraft draft);
}
