/*
 * Follow-button listener that holds the adapter, the list item and its FollowViewHolder, which
 * create takes in that order. Each click is first reported to VdsAgent; then all three values plus
 * the view go to RecommendFollowActivity.onFollowClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.ui.child.RecommendFollowActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class RecommendFollowItemFollowClickListener implements View.OnClickListener {
  private final RecommendFollowActivity.FollowAdapter handler;

  private final FolloweListContent.ItemsBean bean;

  private final RecommendFollowActivity.FollowAdapter.FollowViewHolder holder;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    RecommendFollowActivity.onFollowClick(handler, bean, holder, v);
  }
}
