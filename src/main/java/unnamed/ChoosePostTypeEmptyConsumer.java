/*
 * Success callback for ChoosePostTypeActivity: the result is cast to EmptyContent and sent with
 * the bound activity to ChoosePostTypeActivity.onPostSuccess.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 结果处理
 */
public final class ChoosePostTypeEmptyConsumer implements ResultCallback {
  private final ChoosePostTypeActivity activity;

  private ChoosePostTypeEmptyConsumer(final ChoosePostTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // A result of another type throws ClassCastException.
    ChoosePostTypeActivity.onPostSuccess(activity, (EmptyContent) it);
  }

  public static ResultCallback create(final ChoosePostTypeActivity activity) {
    return new ChoosePostTypeEmptyConsumer(activity);
  }
}
