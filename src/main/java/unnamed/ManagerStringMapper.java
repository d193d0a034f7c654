package unnamed;

/**
 * Adapts FingerprintManager.wrapString to bzg for the bound manager; the argument must be a
 * String.
 */
final class ManagerStringMapper implements bzg {
	private final FingerprintManager target;

	private ManagerStringMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerStringMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.wrapString(target, (String) param);
	}
}
