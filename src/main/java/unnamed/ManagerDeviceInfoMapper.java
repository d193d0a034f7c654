package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.collectInfo to Func1 for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerDeviceInfoMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerDeviceInfoMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerDeviceInfoMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.collectInfo(target, (DeviceInfo) param);
	}
}
