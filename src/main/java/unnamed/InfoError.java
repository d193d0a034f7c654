/*
 * Singleton callback passed as the error handler of FingerprintManager.info in
 * DeviceFingerprintCollector.
 */
package unnamed;

final class InfoError implements ResultCallback {
  private static final InfoError instance = new InfoError();

  private InfoError() {
  }

  public static ResultCallback getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
  }
}
