/*
 * Click listener for one group row. VdsAgent is notified of the click first; then the adapter's
 * onGroupChosen receives the TIMGroupBaseInfo bound at creation and the clicked view.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.TIMGroupBaseInfo;
import com.solnono.android.ui.child.ShareChooseGroupActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ShareChooseGroupClickListener implements View.OnClickListener {
  private final ShareChooseGroupActivity.GroupAdapter handler;

  private final TIMGroupBaseInfo group;

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    handler.onGroupChosen(group, v);
  }
}
