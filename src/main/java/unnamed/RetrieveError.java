/*
 * Singleton callback passed as the error handler of FingerprintManager.retrieve; call casts its
 * argument to Throwable.
 */
package unnamed;

final class RetrieveError implements ResultCallback {
  private static final RetrieveError instance = new RetrieveError();

  private RetrieveError() {
  }

  public static ResultCallback getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    Throwable throwable = (Throwable) o;
  }
}
