package unnamed;

import android.content.Context;

public class DeviceIdHelper {
    /**
     * Static pass-through to InstallationIdStore that adds no checks of its own.
     */
    public static String getDeviceId(Context context) {
        return InstallationIdStore.getInstallationId(context);
    }
}
