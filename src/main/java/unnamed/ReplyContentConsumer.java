/*
 * Casts a result to EmptyContent and hands it, together with the bound activity, to
 * ReplyActivity.handlePostResult once it arrives.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.ReplyActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ReplyContentConsumer implements ResultCallback {
  private final ReplyActivity activity;

  @Override
  public void call(Object result) {
    ReplyActivity.handlePostResult(activity, (EmptyContent) result);
  }
}
