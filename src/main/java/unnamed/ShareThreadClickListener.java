/*
 * Click listener tied to a ThreadAdapter and one ThreadsBean. Each click is first passed to
 * VdsAgent; then the adapter's own openThread method receives the bound thread and the clicked
 * view, with no static dispatch in between.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.child.ShareThreadActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ShareThreadClickListener implements View.OnClickListener {
  private final ShareThreadActivity.ThreadAdapter handler;

  private final HomePageThreadContent.ThreadsBean thread;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    handler.openThread(thread, v);
  }
}
