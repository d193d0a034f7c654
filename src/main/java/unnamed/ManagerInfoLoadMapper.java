package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.loadInfoMap to bzg for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoLoadMapper implements bzg {
	private final FingerprintManager target;

	private ManagerInfoLoadMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerInfoLoadMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.loadInfoMap(target, (DeviceInfo) param);
	}
}
