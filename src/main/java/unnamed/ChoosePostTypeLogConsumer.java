/*
 * Stateless callback that passes each String result to the static
 * ChoosePostTypeActivity.skipString.
 */
package unnamed;

import com.solnono.android.ui.child.ChoosePostTypeActivity;

/**
 * 结果处理
 */
public final class ChoosePostTypeLogConsumer implements ResultCallback {
  private ChoosePostTypeLogConsumer() {
  }

  @Override
  public void call(final Object it) {
    ChoosePostTypeActivity.skipString((String) it);
  }

  public static ResultCallback getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * The holder class defers creating the single shared instance until the first getInstance()
   * call, through JVM class initialization.
   */
  private static class Holder {
    private static final ChoosePostTypeLogConsumer INSTANCE = new ChoosePostTypeLogConsumer();
  }
}
