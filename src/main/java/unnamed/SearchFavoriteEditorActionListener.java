/*
 * Editor-action listener that passes the view, action id and key event, with its bound activity,
 * to SearchFavoriteActivity.dispatchEditorAction and returns that method's boolean as the handled
 * flag.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.solnono.android.ui.child.SearchFavoriteActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchFavoriteEditorActionListener implements TextView.OnEditorActionListener {
  private final SearchFavoriteActivity activity;

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return SearchFavoriteActivity.dispatchEditorAction(activity, v, actionId, event);
  }
}
