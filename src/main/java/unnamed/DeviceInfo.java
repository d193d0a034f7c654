package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and app facts that NetworkClients puts into the User-Agent and the request headers.
 * Every value is plain ASCII and never null, as HTTP headers require.
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's label when it is a plain ASCII word, else its package name.
     */
    public static String getAppName() {
        Context context = AppContext.getContext();
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (label != null && label.toString().matches("[\\x21-\\x7e]+")) {
            return label.toString();
        }
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientType() {
        return "android";
    }

    public static String getChannelId() {
        ChannelInfo channel = ChannelReader.readChannel(AppContext.getContext());
        return channel != null && channel.getName() != null ? channel.getName() : "default";
    }

    /**
     * The phone's IMEI, or "" when it may not be read (no permission, no phone, Android 10+).
     */
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager != null ? manager.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
