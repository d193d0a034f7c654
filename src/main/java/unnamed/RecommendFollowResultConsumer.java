/*
 * Delivers a FollowedResult to RecommendFollowActivity.onFollowResult, together with the adapter
 * and the FollowViewHolder captured at create time, in that argument order; any other result type
 * fails the cast.
 */
package unnamed;

import com.solnono.android.net.response.follow.FollowedResult;
import com.solnono.android.ui.child.RecommendFollowActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class RecommendFollowResultConsumer implements ResultCallback {
  private final RecommendFollowActivity.FollowAdapter handler;

  private final RecommendFollowActivity.FollowAdapter.FollowViewHolder holder;

  @Override
  public void call(Object result) {
    RecommendFollowActivity.onFollowResult(handler, holder, (FollowedResult) result);
  }
}
