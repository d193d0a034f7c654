package unnamed;

import com.solnono.android.ui.child.SearchFavoriteActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchFavoriteEditorActionListener implements android.widget.TextView.OnEditorActionListener {
  private final SearchFavoriteActivity activity;

  @java.lang.Override
  public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
    // Returns the activity's result unchanged; true tells the TextView that the action was
    // consumed.
    return SearchFavoriteActivity.dispatchEditorAction(activity, v, actionId, event);
  }
}
