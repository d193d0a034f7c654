/*
 * Casts a result to EmptyContent and passes it, with the bound activity, to
 * ReplyActivity.handlePkResult rather than to handlePostResult.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.ReplyActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ReplyResultConsumer implements ResultCallback {
  private final ReplyActivity activity;

  @Override
  public void call(Object result) {
    ReplyActivity.handlePkResult(activity, (EmptyContent) result);
  }
}
