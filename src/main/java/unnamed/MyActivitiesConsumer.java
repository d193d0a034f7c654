/*
 * Result callback that passes a MyActivityContent result, with the fragment given to create(), to
 * MyActivitiesFragment.onResult.
 */
package unnamed;

import com.solnono.android.net.response.marketing.MyActivityContent;
import com.solnono.android.ui.child.MyActivitiesFragment;

public final class MyActivitiesConsumer implements ResultCallback {
  private final MyActivitiesFragment fragment;

  private MyActivitiesConsumer(final MyActivitiesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(final Object it) {
    // The cast fails with ClassCastException if the result is not a MyActivityContent.
    MyActivitiesFragment.onResult(fragment, (MyActivityContent) it);
  }

  public static ResultCallback create(final MyActivitiesFragment fragment) {
    return new MyActivitiesConsumer(fragment);
  }
}
