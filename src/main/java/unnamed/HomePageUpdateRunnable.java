/*
 * Runnable wrapper that calls HomePageContentFragment.forwardStartRefreshing on the fragment given
 * to create, each time run is invoked.
 */
package unnamed;

import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageUpdateRunnable implements Runnable {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void run() {
    HomePageContentFragment.forwardStartRefreshing(fragment);
  }
}
