package unnamed;

/**
 * Stateless, so one shared instance; the argument must be a String array.
 */
final class DeviceIdArrayMapper implements bzg {
	private static final DeviceIdArrayMapper INSTANCE = new DeviceIdArrayMapper();

	private DeviceIdArrayMapper() {
	}

	public static bzg getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.arrayValue((String[]) param);
	}
}
