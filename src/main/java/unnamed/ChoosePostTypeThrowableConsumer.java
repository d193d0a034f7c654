/*
 * Error callback for ChoosePostTypeActivity that casts the received value to Throwable and passes
 * it, with the bound activity, to ChoosePostTypeActivity.handlePostError.
 */
package unnamed;

import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 结果处理
 */
public final class ChoosePostTypeThrowableConsumer implements ResultCallback {
  private final ChoosePostTypeActivity activity;

  private ChoosePostTypeThrowableConsumer(final ChoosePostTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // A value that is not a Throwable throws ClassCastException.
    ChoosePostTypeActivity.handlePostError(activity, (Throwable) it);
  }

  public static ResultCallback create(final ChoosePostTypeActivity activity) {
    return new ChoosePostTypeThrowableConsumer(activity);
  }
}
