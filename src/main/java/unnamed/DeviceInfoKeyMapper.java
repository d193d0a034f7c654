package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.infoKey to bzg for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoKeyMapper implements bzg {
	private final DeviceInfo info;

	private DeviceInfoKeyMapper(DeviceInfo info) {
		this.info = info;
	}

	public static bzg of(DeviceInfo info) {
		return new DeviceInfoKeyMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.infoKey(info, (String) param);
	}
}
