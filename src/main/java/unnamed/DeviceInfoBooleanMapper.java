package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.infoBoolean to bzg for the bound DeviceInfo; the argument must be a
 * Boolean.
 */
final class DeviceInfoBooleanMapper implements bzg {
	private final DeviceInfo info;

	private DeviceInfoBooleanMapper(DeviceInfo info) {
		this.info = info;
	}

	public static bzg of(DeviceInfo info) {
		return new DeviceInfoBooleanMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.infoBoolean(info, (Boolean) param);
	}
}
