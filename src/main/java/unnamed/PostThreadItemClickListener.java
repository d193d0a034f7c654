/*
 * Click listener bound to an ImageAdapter and a string. VdsAgent is notified of the click first;
 * then both values and the view go to PostThreadActivity.onDeleteClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.PostThreadActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class PostThreadItemClickListener implements View.OnClickListener {
  private final PostThreadActivity.ImageAdapter handler;

  private final String content;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    PostThreadActivity.onDeleteClick(handler, content, v);
  }
}
