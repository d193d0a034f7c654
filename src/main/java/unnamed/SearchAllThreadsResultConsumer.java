/*
 * Forwards a SearchThreadContent result and the bound activity to
 * SearchAllThreadsActivity.dispatchSearchResult; any other result type fails the cast with
 * ClassCastException.
 */
package unnamed;

import com.solnono.android.net.response.social.SearchThreadContent;
import com.solnono.android.ui.child.SearchAllThreadsActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchAllThreadsResultConsumer implements ResultCallback {
  private final SearchAllThreadsActivity activity;

  @Override
  public void call(Object result) {
    SearchAllThreadsActivity.dispatchSearchResult(activity, (SearchThreadContent) result);
  }
}
