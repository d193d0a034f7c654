/*
 * Singleton callback passed as the success handler of FingerprintManager.retrieve; call casts its
 * argument to RetrieveEntity.
 */
package unnamed;

import com.solmero.android.devicefingerprint.entity.RetrieveEntity;

final class RetrieveSuccess implements ResultCallback {
  private static final RetrieveSuccess instance = new RetrieveSuccess();

  private RetrieveSuccess() {
  }

  public static ResultCallback getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    RetrieveEntity entity = (RetrieveEntity) o;
  }
}
