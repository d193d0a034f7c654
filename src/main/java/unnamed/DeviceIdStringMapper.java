package unnamed;

/**
 * Stateless, so one shared instance; the argument must be a String.
 */
final class DeviceIdStringMapper implements bzg {
	private static final DeviceIdStringMapper INSTANCE = new DeviceIdStringMapper();

	private DeviceIdStringMapper() {
	}

	public static bzg getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.idString((String) param);
	}
}
