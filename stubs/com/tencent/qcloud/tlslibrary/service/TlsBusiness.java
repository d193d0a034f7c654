// Stand-in for the TIM demo module's TlsBusiness (com.tencent.qcloud.tlslibrary; not served by any
// registry), the TLS account helper.
package com.tencent.qcloud.tlslibrary.service;

/**
 * TLS account calls made by the app.
 */
public class TlsBusiness {

    /**
     * Forgets the TLS ticket stored for identifier. The app's user sigs come from its backend and
     * no ticket is stored on the device, so there is nothing to forget.
     */
    public static void logout(String identifier) {
    }
}
