/*
 * Item click listener that create builds from the adapter, row position, thread item and
 * ThreadViewHolder, in that order. Each click goes to VdsAgent first; then all four values and the
 * view go to SearchAllThreadsActivity.dispatchSelect.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.SearchThreadContent;
import com.solnono.android.ui.child.SearchAllThreadsActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class SearchAllThreadsItemClickListener implements View.OnClickListener {
  private final SearchAllThreadsActivity.ThreadShareAdapter handler;

  /**
   * The position is fixed when the listener is built, so it does not follow later changes to the
   * list.
   */
  private final int position;

  private final SearchThreadContent.ItemsBean thread;

  private final SearchAllThreadsActivity.ThreadShareAdapter.ThreadViewHolder holder;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    SearchAllThreadsActivity.dispatchSelect(handler, position, thread, holder, v);
  }
}
