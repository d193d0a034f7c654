/*
 * Editor-action listener that hands the view, action id and key event, plus its bound activity, to
 * SearchAllThreadsActivity.dispatchEditorAction and returns that method's boolean unchanged as the
 * handled flag.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.solnono.android.ui.child.SearchAllThreadsActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchAllThreadsEditorActionListener implements TextView.OnEditorActionListener {
  private final SearchAllThreadsActivity activity;

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return SearchAllThreadsActivity.dispatchEditorAction(activity, v, actionId, event);
  }
}
