package unnamed;

/**
 * Adapts FingerprintManager.convertObject to bzg, passing the argument through uncast.
 */
final class ManagerObjectMapper implements bzg {
	private final FingerprintManager target;

	private ManagerObjectMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerObjectMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.convertObject(target, param);
	}
}
