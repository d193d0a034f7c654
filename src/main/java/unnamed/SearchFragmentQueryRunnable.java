/*
 * Runnable that, when run, calls SearchFragment.JsBridge.updateLocation with the bridge and the
 * query string captured at create time.
 */
package unnamed;

import com.solnono.android.ui.child.SearchFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchFragmentQueryRunnable implements Runnable {
  private final SearchFragment.JsBridge handler;

  private final String query;

  @Override
  public void run() {
    SearchFragment.JsBridge.updateLocation(handler, query);
  }
}
