/*
 * Func1 adapter for retryWhen: passes the error stream it receives to
 * LoginHelper.continueWithLogin, together with the login Observable given to of.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;

final class ContinueWithLogin implements Func1 {
  private final Observable source;

  private ContinueWithLogin(Observable source) {
    this.source = source;
  }

  public static Func1 of(Observable source) {
    return new ContinueWithLogin(source);
  }

  @Override public Object call(Object o) {
    return LoginHelper.continueWithLogin(source, (Observable) o);
  }
}
