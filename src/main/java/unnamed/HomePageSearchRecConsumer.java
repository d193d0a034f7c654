/*
 * Casts a request result to SearchRecContent and passes it, with the fragment given to create, to
 * HomePageContentFragment.forwardSearchRecLoaded; other types throw ClassCastException.
 */
package unnamed;

import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageSearchRecConsumer implements ResultCallback {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void call(Object result) {
    HomePageContentFragment.forwardSearchRecLoaded(fragment, (SearchRecContent) result);
  }
}
