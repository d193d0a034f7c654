package unnamed;

/**
 * The device's id for the X-SL-UUID header: the installation id.
 */
public class DeviceIdProvider2 {

    public static String getUuid() {
        return InstallationIdStore.getInstallationId(AppContext.getContext());
    }
}
