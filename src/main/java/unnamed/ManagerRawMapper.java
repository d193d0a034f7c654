package unnamed;

/**
 * Adapts FingerprintManager.wrapRaw to bzg for the bound manager, passing the argument uncast.
 */
final class ManagerRawMapper implements bzg {
	private final FingerprintManager target;

	private ManagerRawMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerRawMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.wrapRaw(target, param);
	}
}
