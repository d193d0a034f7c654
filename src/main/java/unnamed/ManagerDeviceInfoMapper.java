package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.collectInfo to bzg for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerDeviceInfoMapper implements bzg {
	private final FingerprintManager target;

	private ManagerDeviceInfoMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerDeviceInfoMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.collectInfo(target, (DeviceInfo) param);
	}
}
