/*
 * Stateless singleton RxJava Func1 that casts its argument to Boolean and returns
 * DeviceIds.isRooted of it; any other argument type throws ClassCastException.
 */
package unnamed;

import rx.functions.Func1;

final class DeviceIdBooleanMapper implements Func1 {
	private static final DeviceIdBooleanMapper INSTANCE = new DeviceIdBooleanMapper();

	private DeviceIdBooleanMapper() {
	}

	public static Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.isRooted((Boolean) param);
	}
}
