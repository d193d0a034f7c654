/*
 * Result callback that hands the received value, uncast, to SettingActivity.cacheCleared together
 * with the bound activity.
 */
package unnamed;

import com.solnono.android.ui.account.SettingActivity;

/**
 * 结果处理回调
 */
public final class SettingConsumer implements ResultCallback {
  private final SettingActivity activity;

  private SettingConsumer(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // There is no cast here, so a result of any type reaches cacheCleared.
    SettingActivity.cacheCleared(activity, it);
  }

  public static ResultCallback create(final SettingActivity activity) {
    return new SettingConsumer(activity);
  }
}
