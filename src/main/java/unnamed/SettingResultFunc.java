/*
 * RxJava Func1 that casts its input to SettingActivity and returns whatever
 * SettingActivity.storageAction gives for the bound activity and that input.
 */
package unnamed;

import com.solnono.android.ui.account.SettingActivity;
import rx.functions.Func1;

/**
 * 结果处理
 */
public final class SettingResultFunc implements Func1 {
  private final SettingActivity activity;

  private SettingResultFunc(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object call(final Object it) {
    // An input that is not a SettingActivity throws ClassCastException.
    return SettingActivity.storageAction(activity, (SettingActivity) it);
  }

  public static Func1 create(final SettingActivity activity) {
    return new SettingResultFunc(activity);
  }
}
