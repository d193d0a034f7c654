/*
 * Forwards an EmptyContent result and the activity given to create to
 * SchoolCommentActivity.handlePostResult; a result of another type throws ClassCastException.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.SchoolCommentActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SchoolCommentResultConsumer implements ResultCallback {
  private final SchoolCommentActivity activity;

  @Override
  public void call(Object result) {
    SchoolCommentActivity.handlePostResult(activity, (EmptyContent) result);
  }
}
