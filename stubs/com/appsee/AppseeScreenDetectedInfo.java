// Stand-in for the Appsee SDK's screen-detected argument.
package com.appsee;

public class AppseeScreenDetectedInfo {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
