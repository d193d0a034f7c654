/*
 * Singleton LoginFactory that getFactory falls back to; each createLoginFlow call builds a new
 * token login request through LoginHelper.tokenLogin.
 */
package unnamed;

import rx.Observable;

final class DefaultLoginFactory implements LoginHelper.LoginFactory {
  private static final DefaultLoginFactory instance = new DefaultLoginFactory();

  public static LoginHelper.LoginFactory getInstance() {
    return instance;
  }

  private DefaultLoginFactory() {
  }

  @Override public Observable createLoginFlow() {
    return LoginHelper.tokenLogin();
  }
}
