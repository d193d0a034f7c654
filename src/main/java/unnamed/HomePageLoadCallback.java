/*
 * Hands each swipe-to-refresh gesture to HomePageContentFragment.forwardRefresh, together with the
 * fragment supplied to create.
 */
package unnamed;

import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageLoadCallback implements SwipeRefreshListener {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void onRefresh() {
    HomePageContentFragment.forwardRefresh(fragment);
  }
}
