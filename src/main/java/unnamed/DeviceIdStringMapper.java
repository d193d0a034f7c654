/*
 * Stateless singleton RxJava Func1 that casts its argument to String and returns
 * DeviceIds.normalizeId of it; any other argument type throws ClassCastException.
 */
package unnamed;

import rx.functions.Func1;

final class DeviceIdStringMapper implements Func1 {
	private static final DeviceIdStringMapper INSTANCE = new DeviceIdStringMapper();

	private DeviceIdStringMapper() {
	}

	public static Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.normalizeId((String) param);
	}
}
