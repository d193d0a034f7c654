/*
 * Click listener holding a ThreadAdapter, a ThreadViewHolder and a ThreadsBean, which create takes
 * in that order. Each click goes to VdsAgent first; then it goes to the adapter's selectItem,
 * which takes the holder, then the thread, then the view.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.child.ShareThreadActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ShareThreadItemFollowClickListener implements View.OnClickListener {
  private final ShareThreadActivity.ThreadAdapter handler;

  private final ShareThreadActivity.ThreadAdapter.ThreadViewHolder holder;

  private final HomePageThreadContent.ThreadsBean thread;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    handler.selectItem(holder, thread, v);
  }
}
