package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.setInfo to Func1 for the bound manager; the argument must be a
 * DeviceInfo.
 */
final class ManagerInfoSetMapper implements Func1 {
	private final FingerprintManager target;

	private ManagerInfoSetMapper(FingerprintManager target) {
		this.target = target;
	}

	public static Func1 of(FingerprintManager target) {
		return new ManagerInfoSetMapper(target);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.setInfo(target, (DeviceInfo) param);
	}
}
