package unnamed;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.ShareThreadActivity;

/**
 * create takes handler, then thread, in field order.
 */
@lombok.AllArgsConstructor(staticName = "create")
public final class ShareThreadClickListener implements android.view.View.OnClickListener {
  private final ShareThreadActivity.ThreadAdapter handler;

  private final com.solnono.android.net.response.social.HomePageThreadContent.ThreadsBean thread;

  @java.lang.Override
  @Instrumented
  public void onClick(android.view.View v) {
    // The click is reported to the GrowingIO agent before the thread is opened.
    VdsAgent.onClick(this, v);
    handler.openThread(thread, v);
  }
}
