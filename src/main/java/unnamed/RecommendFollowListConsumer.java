/*
 * Passes a FolloweListContent result and the bound activity to
 * RecommendFollowActivity.handleListResult; results of any other type fail the cast with
 * ClassCastException.
 */
package unnamed;

import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.ui.child.RecommendFollowActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class RecommendFollowListConsumer implements ResultCallback {
  private final RecommendFollowActivity activity;

  @Override
  public void call(Object result) {
    RecommendFollowActivity.handleListResult(activity, (FolloweListContent) result);
  }
}
