/*
 * Runnable that calls finish on the NestedReplyActivity given to create, whenever it runs.
 */
package unnamed;

import com.solnono.android.ui.child.NestedReplyActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class NestedReplyFinisher implements Runnable {
  private final NestedReplyActivity activity;

  @Override
  public void run() {
    activity.finish();
  }
}
