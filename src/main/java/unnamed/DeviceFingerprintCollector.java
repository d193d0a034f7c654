/*
 * Starts two requests on a FingerprintManager set up with the app key; InfoSuccess stores the info
 * result's token in TokenHolder.
 */
package unnamed;

import android.content.Context;

public class DeviceFingerprintCollector {

    public static void collect(Context context) {
        FingerprintManager manager = new FingerprintManager(context);
        manager.setAppKey(AppInfo.getAppKey());
        manager.retrieve().subscribe(RetrieveSuccess.getInstance(), RetrieveError.getInstance());
        manager.info().subscribe(InfoSuccess.getInstance(), InfoError.getInstance());
    }
}
