/*
 * Forwards an EmptyContent result and the bound activity to
 * SchoolNestedCommentActivity.notifyCommentSuccess; a result of any other type throws
 * ClassCastException at the cast.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.SchoolNestedCommentActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SchoolNestedCommentResultConsumer implements ResultCallback {
  private final SchoolNestedCommentActivity activity;

  @Override
  public void call(Object result) {
    SchoolNestedCommentActivity.notifyCommentSuccess(activity, (EmptyContent) result);
  }
}
