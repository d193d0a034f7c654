package unnamed;

/**
 * Stateless, so one shared instance; the argument must be a String.
 */
final class DeviceIdLookupMapper implements bzg {
	private static final DeviceIdLookupMapper INSTANCE = new DeviceIdLookupMapper();

	private DeviceIdLookupMapper() {
	}

	public static bzg getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.lookup((String) param);
	}
}
