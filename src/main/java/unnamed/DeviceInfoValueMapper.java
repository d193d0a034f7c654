package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.withAbis to Func1 for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoValueMapper implements Func1 {
	private final DeviceInfo info;

	private DeviceInfoValueMapper(DeviceInfo info) {
		this.info = info;
	}

	public static Func1 of(DeviceInfo info) {
		return new DeviceInfoValueMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.withAbis(info, (String) param);
	}
}
