/*
 * Singleton success callback for the fingerprint info request: casts the result to DeviceInfo and
 * stores its token in TokenHolder.
 */
package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

final class InfoSuccess implements ResultCallback {
  private static final InfoSuccess instance = new InfoSuccess();

  private InfoSuccess() {
  }

  public static ResultCallback getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    DeviceInfo deviceInfo = (DeviceInfo) o;
    TokenHolder.setToken(deviceInfo.getTOKEN());
  }
}
