/*
 * Result callback bound to a NestedReplyActivity that casts the result to EmptyContent and passes
 * it to NestedReplyActivity.forwardReplyFinish.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.NestedReplyActivity;

/**
 * 结果处理
 */
public final class NestedReplyConsumer implements ResultCallback {
  private final NestedReplyActivity activity;

  private NestedReplyConsumer(final NestedReplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // Any other result type throws ClassCastException.
    NestedReplyActivity.forwardReplyFinish(activity, (EmptyContent) it);
  }

  public static ResultCallback create(final NestedReplyActivity activity) {
    return new NestedReplyConsumer(activity);
  }
}
