/*
 * Runnable that finishes the ReplyActivity given to create; its behaviour is the same as
 * ReplyCloser's.
 */
package unnamed;

import com.solnono.android.ui.child.ReplyActivity;

@lombok.AllArgsConstructor(staticName = "create")
public final class ReplyFinisher implements Runnable {
  private final ReplyActivity activity;

  @Override
  public void run() {
    activity.finish();
  }
}
