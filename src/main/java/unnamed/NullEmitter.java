/*
 * Singleton OnSubscribe whose call hands each new Subscriber to LoginHelper.emitNull, which sends
 * it a single null value.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class NullEmitter implements Observable.OnSubscribe {
  private static final NullEmitter instance = new NullEmitter();

  private NullEmitter() {
  }

  public static Observable.OnSubscribe getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    LoginHelper.emitNull((Subscriber) o);
  }
}
