package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.withRooted to Func1 for the bound DeviceInfo; the argument must be a
 * Boolean.
 */
final class DeviceInfoBooleanMapper implements Func1 {
	private final DeviceInfo info;

	private DeviceInfoBooleanMapper(DeviceInfo info) {
		this.info = info;
	}

	public static Func1 of(DeviceInfo info) {
		return new DeviceInfoBooleanMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.withRooted(info, (Boolean) param);
	}
}
