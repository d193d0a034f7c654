/*
 * Refresh listener that calls MyActivitiesFragment.reload for the bound fragment on every
 * onRefresh; it holds no state beyond the fragment.
 */
package unnamed;

import com.solnono.android.ui.child.MyActivitiesFragment;

public final class MyActivitiesRefreshCallback implements SwipeRefreshListener {
  private final MyActivitiesFragment fragment;

  private MyActivitiesRefreshCallback(final MyActivitiesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    MyActivitiesFragment.reload(fragment);
  }

  public static SwipeRefreshListener create(final MyActivitiesFragment fragment) {
    return new MyActivitiesRefreshCallback(fragment);
  }
}
