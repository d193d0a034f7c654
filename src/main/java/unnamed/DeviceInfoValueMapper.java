package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.infoValue to bzg for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoValueMapper implements bzg {
	private final DeviceInfo info;

	private DeviceInfoValueMapper(DeviceInfo info) {
		this.info = info;
	}

	public static bzg of(DeviceInfo info) {
		return new DeviceInfoValueMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.infoValue(info, (String) param);
	}
}
