/*
 * Click listener for a ChatActivity that forwards each click, with the clicked view, to
 * ChatActivity.handleSendClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.ChatActivity;

/**
 * 点击监听
 */
public final class ChatClickListener implements View.OnClickListener {
  private final ChatActivity activity;

  private ChatClickListener(final ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(final View it) {
    // The click is reported to the GrowingIO agent first, and only then handled by the activity.
    VdsAgent.onClick(this, it);
    ChatActivity.handleSendClick(activity, it);
  }

  public static View.OnClickListener create(final ChatActivity activity) {
    return new ChatClickListener(activity);
  }
}
