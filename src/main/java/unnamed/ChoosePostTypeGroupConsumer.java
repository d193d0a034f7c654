/*
 * Result callback that takes a GroupContent and hands it to ChoosePostTypeActivity.showGroupTypes
 * for the activity given to create().
 */
package unnamed;

import com.solnono.android.net.response.social.GroupContent;
import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 结果处理
 */
public final class ChoosePostTypeGroupConsumer implements ResultCallback {
  private final ChoosePostTypeActivity activity;

  private ChoosePostTypeGroupConsumer(final ChoosePostTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // The cast requires a GroupContent; any other type throws ClassCastException before
    // showGroupTypes runs.
    ChoosePostTypeActivity.showGroupTypes(activity, (GroupContent) it);
  }

  public static ResultCallback create(final ChoosePostTypeActivity activity) {
    return new ChoosePostTypeGroupConsumer(activity);
  }
}
