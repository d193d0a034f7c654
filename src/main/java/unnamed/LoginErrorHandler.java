/*
 * Func1 adapter applied to each error in the retry stream; passes the Throwable and the bound
 * login Observable to LoginHelper.handleLoginError.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;

final class LoginErrorHandler implements Func1 {
  private final Observable upstream;

  private LoginErrorHandler(Observable upstream) {
    this.upstream = upstream;
  }

  public static Func1 of(Observable upstream) {
    return new LoginErrorHandler(upstream);
  }

  @Override public Object call(Object o) {
    return LoginHelper.handleLoginError(upstream, (Throwable) o);
  }
}
