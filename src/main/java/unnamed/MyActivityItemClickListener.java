/*
 * Click listener created per list item. It keeps the ActivitiesAdapter and that item's
 * ApplicationsBean and passes both, with the clicked view, to MyActivitiesFragment.onItemClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.marketing.MyActivityContent;
import com.solnono.android.ui.child.MyActivitiesFragment;

public final class MyActivityItemClickListener implements View.OnClickListener {
  private final MyActivitiesFragment.ActivitiesAdapter adapter;

  /**
   * Fixed when the listener is made, so each click reports the item this listener was built for.
   */
  private final MyActivityContent.ApplicationsBean bean;

  private MyActivityItemClickListener(final MyActivitiesFragment.ActivitiesAdapter adapter, final MyActivityContent.ApplicationsBean bean) {
    this.adapter = adapter;
    this.bean = bean;
  }

  @Override
  @Instrumented
  public void onClick(final View view) {
    // GrowingIO's agent is told of the click first.
    VdsAgent.onClick(this, view);
    MyActivitiesFragment.onItemClick(adapter, bean, view);
  }

  public static View.OnClickListener create(final MyActivitiesFragment.ActivitiesAdapter adapter, final MyActivityContent.ApplicationsBean bean) {
    return new MyActivityItemClickListener(adapter, bean);
  }
}
