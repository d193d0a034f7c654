package unnamed;

import com.solnono.android.ui.child.SearchAllThreadsActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchAllThreadsEditorActionListener implements android.widget.TextView.OnEditorActionListener {
  private final SearchAllThreadsActivity activity;

  @java.lang.Override
  public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
    // Returns the activity's result unchanged; true tells the TextView that the action was
    // consumed.
    return SearchAllThreadsActivity.dispatchEditorAction(activity, v, actionId, event);
  }
}
