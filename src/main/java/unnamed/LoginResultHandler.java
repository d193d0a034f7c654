/*
 * Func1 adapter applied to the Result of the first login run; passes it, with the bound login
 * Observable, to LoginHelper.loginWithToken.
 */
package unnamed;

import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.functions.Func1;

final class LoginResultHandler implements Func1 {
  private final Observable upstream;

  private LoginResultHandler(Observable upstream) {
    this.upstream = upstream;
  }

  public static Func1 of(Observable upstream) {
    return new LoginResultHandler(upstream);
  }

  @Override public Object call(Object o) {
    return LoginHelper.loginWithToken(upstream, (Result) o);
  }
}
