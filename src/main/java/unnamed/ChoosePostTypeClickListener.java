/*
 * Click listener for ChoosePostTypeActivity; each click is reported to GrowingIO's agent and then
 * passed, with the clicked view, to ChoosePostTypeActivity.selectItem.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 处理点击事件
 */
public final class ChoosePostTypeClickListener implements View.OnClickListener {
  private final ChoosePostTypeActivity activity;

  private ChoosePostTypeClickListener(final ChoosePostTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(final View it) {
    VdsAgent.onClick(this, it);
    // The view is the only per-click input; the listener holds no state besides the activity.
    ChoosePostTypeActivity.selectItem(activity, it);
  }

  public static View.OnClickListener create(final ChoosePostTypeActivity activity) {
    return new ChoosePostTypeClickListener(activity);
  }
}
