/*
 * Stateless singleton RxJava Func1 that casts its argument to String and returns DeviceIds.lookup
 * of it; any other argument type throws ClassCastException.
 */
package unnamed;

import rx.functions.Func1;

final class DeviceIdLookupMapper implements Func1 {
	private static final DeviceIdLookupMapper INSTANCE = new DeviceIdLookupMapper();

	private DeviceIdLookupMapper() {
	}

	public static Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object param) {
		return DeviceIds.lookup((String) param);
	}
}
