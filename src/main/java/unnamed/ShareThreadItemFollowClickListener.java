package unnamed;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.ShareThreadActivity;

/**
 * create takes handler, holder and thread in field order, which matches forwardSelectItem's
 * arguments.
 */
@lombok.AllArgsConstructor(staticName = "create")
public final class ShareThreadItemFollowClickListener implements android.view.View.OnClickListener {
  private final ShareThreadActivity.ThreadAdapter handler;

  private final ShareThreadActivity.ThreadAdapter.ThreadViewHolder holder;

  private final com.solnono.android.net.response.social.HomePageThreadContent.ThreadsBean thread;

  @java.lang.Override
  @Instrumented
  public void onClick(android.view.View v) {
    // The click is reported to the GrowingIO agent before the item is selected.
    VdsAgent.onClick(this, v);
    handler.selectItem(holder, thread, v);
  }
}
