/*
 * Singleton Func1 that replaces a token login Entity with LoginHelper.sessionEmpty, an Observable
 * that emits a single null.
 */
package unnamed;

import com.solmero.android.network.Entity;
import rx.Observable;
import rx.functions.Func1;

final class EmptyLoginFunc implements Func1 {
  private static final EmptyLoginFunc instance = new EmptyLoginFunc();

  public static Func1 getInstance() {
    return instance;
  }

  private EmptyLoginFunc() {
  }

  @Override public Object call(Object o) {
    return LoginHelper.sessionEmpty((Entity) o);
  }
}
