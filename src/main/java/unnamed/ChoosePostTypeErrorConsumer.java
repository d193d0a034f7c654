/*
 * Error callback bound to a ChoosePostTypeActivity; the value it receives is cast to Throwable and
 * passed to ChoosePostTypeActivity.onPublishError.
 */
package unnamed;

import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 结果处理
 */
public final class ChoosePostTypeErrorConsumer implements ResultCallback {
  private final ChoosePostTypeActivity activity;

  private ChoosePostTypeErrorConsumer(final ChoosePostTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // Anything that is not a Throwable fails the cast here.
    ChoosePostTypeActivity.onPublishError(activity, (Throwable) it);
  }

  public static ResultCallback create(final ChoosePostTypeActivity activity) {
    return new ChoosePostTypeErrorConsumer(activity);
  }
}
