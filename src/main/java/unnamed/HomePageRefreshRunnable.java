/*
 * Runnable wrapper that calls HomePageContentFragment.forwardStopRefreshing on the fragment given
 * to create, each time run is invoked.
 */
package unnamed;

import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageRefreshRunnable implements Runnable {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void run() {
    HomePageContentFragment.forwardStopRefreshing(fragment);
  }
}
