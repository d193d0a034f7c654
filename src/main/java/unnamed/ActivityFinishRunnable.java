/*
 * Wraps one NestedReplyActivity and calls its finish() when run. The constructor is private, so
 * create() is the only way to build one.
 */
package unnamed;

import com.solnono.android.ui.child.NestedReplyActivity;

/**
 * 关闭页面
 */
public final class ActivityFinishRunnable implements Runnable {
  private final NestedReplyActivity activity;

  private ActivityFinishRunnable(final NestedReplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.finish();
  }

  public static Runnable create(final NestedReplyActivity activity) {
    return new ActivityFinishRunnable(activity);
  }
}
