package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.loadInfoMap to Func1 for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoLoadMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerInfoLoadMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerInfoLoadMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.loadInfoMap(target, (DeviceInfo) param);
	}
}
