package unnamed;

import rx.functions.Func1;

/**
 * Adapts FingerprintManager.wrapString to Func1 for the bound manager; the argument must be a
 * String.
 */
final class ManagerStringMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerStringMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerStringMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.wrapString(target, (String) param);
	}
}
