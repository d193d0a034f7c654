package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.loadInfo to Func1 for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerInfoMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerInfoMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.loadInfo(target, (DeviceInfo) param);
	}
}
