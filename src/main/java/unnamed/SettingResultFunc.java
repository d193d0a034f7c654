package unnamed;

import com.solnono.android.ui.account.SettingActivity;

/**
 * 结果处理
 */
public final class SettingResultFunc implements ResultFunction {
  private final SettingActivity activity;

  private SettingResultFunc(final SettingActivity activity) {
    this.activity = activity;
  }

  /**
   * Expects the incoming value to be a SettingActivity and returns whatever storageAction produces
   * for it.
   */
  @Override
  public Object call(final Object it) {
    return SettingActivity.storageAction(activity, (SettingActivity) it);
  }

  public static ResultFunction create(final SettingActivity activity) {
    return new SettingResultFunc(activity);
  }
}
