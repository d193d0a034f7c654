/*
 * Runnable that calls finish on the ReplyActivity passed to create, each time it runs.
 */
package unnamed;

import com.solnono.android.ui.child.ReplyActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ReplyCloser implements Runnable {
  private final ReplyActivity activity;

  @Override
  public void run() {
    activity.finish();
  }
}
