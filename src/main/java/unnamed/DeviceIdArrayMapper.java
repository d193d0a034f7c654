/*
 * Stateless singleton RxJava Func1 that casts its argument to String[] and returns DeviceIds.join
 * of it; any other argument type throws ClassCastException.
 */
package unnamed;

import rx.functions.Func1;

final class DeviceIdArrayMapper implements Func1 {
	private static final DeviceIdArrayMapper INSTANCE = new DeviceIdArrayMapper();

	private DeviceIdArrayMapper() {
	}

	public static Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.join((String[]) param);
	}
}
