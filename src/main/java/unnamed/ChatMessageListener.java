/*
 * Tencent IM message listener that hands each batch of new messages to ChatActivity.handleMessages
 * for the bound activity.
 */
package unnamed;

import com.tencent.TIMMessageListener;
import com.solnono.android.ui.child.ChatActivity;

import java.util.List;

/**
 * 消息接收监听
 */
public final class ChatMessageListener implements TIMMessageListener {
  private final ChatActivity activity;

  private ChatMessageListener(final ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onNewMessages(final List it) {
    // The boolean returned by the activity goes back unchanged to the IM SDK.
    return ChatActivity.handleMessages(activity, it);
  }

  public static TIMMessageListener create(final ChatActivity activity) {
    return new ChatMessageListener(activity);
  }
}
