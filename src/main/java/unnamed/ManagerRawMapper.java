package unnamed;

import rx.functions.Func1;

/**
 * Adapts FingerprintManager.wrapRaw to Func1 for the bound manager, passing the argument uncast.
 */
final class ManagerRawMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerRawMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerRawMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.wrapRaw(target, param);
	}
}
