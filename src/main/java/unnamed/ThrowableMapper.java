/*
 * Stateless singleton RxJava Func1 that casts its argument to Throwable and returns
 * FingerprintManager.throwableMessage of it.
 */
package unnamed;

import rx.functions.Func1;

final class ThrowableMapper implements Func1 {
	private static final ThrowableMapper INSTANCE = new ThrowableMapper();

	private ThrowableMapper() {
	}

	public static Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.throwableMessage((Throwable) param);
	}
}
