/*
 * On each swipe-to-refresh gesture, calls RecommendFollowActivity.refreshList with the activity
 * that was given to create.
 */
package unnamed;

import com.solnono.android.ui.child.RecommendFollowActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class RecommendFollowRefreshTask implements SwipeRefreshListener {
  private final RecommendFollowActivity activity;

  @Override
  public void onRefresh() {
    RecommendFollowActivity.refreshList(activity);
  }
}
