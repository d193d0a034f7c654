/*
 * Passes a GroupContent result to HomePageContentFragment.forwardGroupTypesLoaded, together with
 * the fragment given at creation; any other result type fails the cast.
 */
package unnamed;

import com.solnono.android.net.response.social.GroupContent;
import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageGroupConsumer implements ResultCallback {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void call(Object result) {
    HomePageContentFragment.forwardGroupTypesLoaded(fragment, (GroupContent) result);
  }
}
