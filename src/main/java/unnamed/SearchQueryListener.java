/*
 * Tag listener that hands each selected query string to SearchActivity.applySearchType, along with
 * the activity that was given to create.
 */
package unnamed;

import com.solnono.android.ui.child.SearchActivity;
import com.solnono.android.ui.child.SearchFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchQueryListener implements SearchFragment.TagListener {
  private final SearchActivity activity;

  @Override
  public void onTagSelected(String query) {
    SearchActivity.applySearchType(activity, query);
  }
}
