package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.loadInfo to bzg for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoMapper implements bzg {
	private final FingerprintManager target;

	private ManagerInfoMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerInfoMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.loadInfo(target, (DeviceInfo) param);
	}
}
