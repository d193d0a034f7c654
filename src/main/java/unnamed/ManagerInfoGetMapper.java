package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.getInfo to Func1 for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoGetMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerInfoGetMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerInfoGetMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.getInfo(target, (DeviceInfo) param);
	}
}
