package unnamed;

/**
 * App-wide facts the network library's token login and the fingerprint collector send: the app key,
 * the push token and the channel.
 */
public class AppInfo {

    public static String getAppKey() {
        return "YOUR_FINGERPRINT_APP_KEY";
    }

    /**
     * The push registration token, or null before push has registered.
     */
    public static String getDeviceToken() {
        return DeviceInfo2.getDeviceToken();
    }

    public static String getMsgChannel() {
        return AccountManager.getChannel();
    }
}
