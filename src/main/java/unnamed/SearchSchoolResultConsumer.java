/*
 * Passes a SearchSchoolContent result and the bound fragment to SearchFragment.showSchoolBanner;
 * results of other types throw ClassCastException at the cast.
 */
package unnamed;

import com.solnono.android.net.response.social.SearchSchoolContent;
import com.solnono.android.ui.child.SearchFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchSchoolResultConsumer implements ResultCallback {
  private final SearchFragment fragment;

  @Override
  public void call(Object result) {
    SearchFragment.showSchoolBanner(fragment, (SearchSchoolContent) result);
  }
}
