// Stand-in for the Appsee session-recording SDK (not served by any registry): records nothing.
package com.appsee;

public class Appsee {
    public static void setUserId(String userId) {
    }

    public static void addAppseeListener(AppseeListener listener) {
    }

    public static void removeAppseeListener(AppseeListener listener) {
    }
}
