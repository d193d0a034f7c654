/*
 * Result callback for NestedReplyActivity. Each result is cast to EmptyContent and goes with the
 * activity to NestedReplyActivity.forwardReplySuccess, a different handler from the one
 * NestedReplyConsumer calls.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.NestedReplyActivity;

/**
 * 结果处理回调
 */
public final class NestedReplyDoneConsumer implements ResultCallback {
  private final NestedReplyActivity activity;

  private NestedReplyDoneConsumer(final NestedReplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    NestedReplyActivity.forwardReplySuccess(activity, (EmptyContent) it);
  }

  public static ResultCallback create(final NestedReplyActivity activity) {
    return new NestedReplyDoneConsumer(activity);
  }
}
