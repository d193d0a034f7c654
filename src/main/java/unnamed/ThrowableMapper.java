package unnamed;

/**
 * Stateless, so one shared instance; the argument must be a Throwable.
 */
final class ThrowableMapper implements bzg {
	private static final ThrowableMapper INSTANCE = new ThrowableMapper();

	private ThrowableMapper() {
	}

	public static bzg getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.throwableMessage((Throwable) param);
	}
}
