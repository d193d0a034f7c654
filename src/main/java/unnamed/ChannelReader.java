package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the distribution channel from the manifest's application meta-data "UMENG_CHANNEL".
 */
public class ChannelReader {

    /**
     * The channel, or null when the manifest names none.
     */
    public static ChannelInfo readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get("UMENG_CHANNEL") : null;
            return channel != null ? new ChannelInfo(channel.toString()) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
