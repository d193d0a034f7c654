package unnamed;

/**
 * Device ids shown or sent by the account and web screens: the installation id ("dev-id") and the
 * push token.
 */
public class DeviceInfo2 {

    public static String getDeviceId() {
        return InstallationIdStore.getInstallationId(AppContext.getContext());
    }

    /**
     * The push registration token, or null before push has registered.
     */
    public static String getDeviceToken() {
        return PushManager.getInstance().getToken(AppContext.getContext());
    }
}
