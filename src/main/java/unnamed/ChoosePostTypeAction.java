/*
 * RxJava Action0 that, when called, posts a thread through ChoosePostTypeActivity.postThread using
 * the title, content and images captured by create().
 */
package unnamed;

import com.solnono.android.ui.child.ChoosePostTypeActivity;

import java.util.ArrayList;
import rx.functions.Action0;

public final class ChoosePostTypeAction implements Action0 {
  private final ChoosePostTypeActivity activity;

  private final String title;

  private final String content;

  /**
   * The list reference is stored as passed, so changes the caller makes to it before call() runs
   * are seen by postThread.
   */
  private final ArrayList images;

  private ChoosePostTypeAction(final ChoosePostTypeActivity activity, final String title, final String content, final ArrayList images) {
    this.activity = activity;
    this.title = title;
    this.content = content;
    this.images = images;
  }

  @Override
  public void call() {
    ChoosePostTypeActivity.postThread(activity, title, content, images);
  }

  public static Action0 create(final ChoosePostTypeActivity activity, final String title, final String content, final ArrayList images) {
    return new ChoosePostTypeAction(activity, title, content, images);
  }
}
