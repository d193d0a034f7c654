package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.getInfo to bzg for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoGetMapper implements bzg {
	private final FingerprintManager target;

	private ManagerInfoGetMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerInfoGetMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.getInfo(target, (DeviceInfo) param);
	}
}
