package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.withAndroidId to Func1 for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoKeyMapper implements Func1 {
	private final DeviceInfo info;

	private DeviceInfoKeyMapper(DeviceInfo info) {
		this.info = info;
	}

	public static Func1 of(DeviceInfo info) {
		return new DeviceInfoKeyMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.withAndroidId(info, (String) param);
	}
}
