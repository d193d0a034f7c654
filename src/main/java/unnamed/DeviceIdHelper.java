package unnamed;

import android.content.Context;

public class DeviceIdHelper {
    /**
     * Static pass-through to DeviceIdProvider that adds no checks of its own.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }
}
