/*
 * Click listener bound to a FollowAdapter and one list item. VdsAgent is notified of each click
 * first; then the adapter, the item and the clicked view are passed to
 * RecommendFollowActivity.onProfileClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.ui.child.RecommendFollowActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class RecommendFollowItemClickListener implements View.OnClickListener {
  private final RecommendFollowActivity.FollowAdapter handler;

  private final FolloweListContent.ItemsBean bean;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    RecommendFollowActivity.onProfileClick(handler, bean, v);
  }
}
