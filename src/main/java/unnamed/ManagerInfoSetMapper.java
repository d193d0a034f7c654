package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;

/**
 * Adapts FingerprintManager.setInfo to bzg for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoSetMapper implements bzg {
	private final FingerprintManager target;

	private ManagerInfoSetMapper(FingerprintManager target) {
		this.target = target;
	}

	public static bzg of(FingerprintManager target) {
		return new ManagerInfoSetMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.setInfo(target, (DeviceInfo) param);
	}
}
