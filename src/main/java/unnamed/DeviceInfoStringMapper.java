package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.infoString to bzg for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoStringMapper implements bzg {
	private final DeviceInfo info;

	private DeviceInfoStringMapper(DeviceInfo info) {
		this.info = info;
	}

	public static bzg of(DeviceInfo info) {
		return new DeviceInfoStringMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.infoString(info, (String) param);
	}
}
