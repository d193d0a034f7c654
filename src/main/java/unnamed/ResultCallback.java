package unnamed;

import rx.functions.Action1;

/**
 * Receives the unwrapped body of a successful call; also usable wherever RxJava takes an Action1.
 */
public interface ResultCallback<T> extends Action1<T> {
}
