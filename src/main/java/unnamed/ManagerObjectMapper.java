/*
 * Each instance binds one FingerprintManager, created through of, and forwards every call's
 * argument together with it to the static convertObject.
 */
package unnamed;

import rx.functions.Func1;

/**
 * Adapts FingerprintManager.convertObject to Func1, passing the argument through uncast.
 */
final class ManagerObjectMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerObjectMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerObjectMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.convertObject(target, param);
	}
}
