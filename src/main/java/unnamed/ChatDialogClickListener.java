/*
 * Dialog button listener bound to one ChatActivity; it passes the dialog and the pressed button
 * value to ChatActivity.handleDialogClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.ChatActivity;

/**
 * 对话框点击监听
 */
public final class ChatDialogClickListener implements DialogInterface.OnClickListener {
  private final ChatActivity activity;

  private ChatDialogClickListener(final ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(final DialogInterface dialog, final int which) {
    // GrowingIO's agent sees the dialog and the which value before the activity does; which is the
    // button constant or item index supplied by the framework.
    VdsAgent.onClick(this, dialog, which);
    ChatActivity.handleDialogClick(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(final ChatActivity activity) {
    return new ChatDialogClickListener(activity);
  }
}
