package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import rx.functions.Func1;

/**
 * Adapts FingerprintManager.withSerial to Func1 for the bound DeviceInfo; the argument must be a
 * String.
 */
final class DeviceInfoStringMapper implements Func1 {
	private final DeviceInfo info;

	private DeviceInfoStringMapper(DeviceInfo info) {
		this.info = info;
	}

	public static Func1 of(DeviceInfo info) {
		return new DeviceInfoStringMapper(info);
	}

	@Override
	public Object call(Object param) {
		return FingerprintManager.withSerial(info, (String) param);
	}
}
