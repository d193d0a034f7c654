package unnamed;

/**
 * Stateless, so one shared instance; the argument must be a Boolean.
 */
final class DeviceIdBooleanMapper implements bzg {
	private static final DeviceIdBooleanMapper INSTANCE = new DeviceIdBooleanMapper();

	private DeviceIdBooleanMapper() {
	}

	public static bzg getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.booleanValue((Boolean) param);
	}
}
