/*
 * Feeds Appsee the current screen's name. Every callback is empty except screen detection, which
 * replaces the detected name with the one the held WebViewActivity derives from its current link.
 */
package com.solnono.android.widget;

import com.appsee.AppseeListener;
import com.appsee.AppseeScreenDetectedInfo;
import com.appsee.AppseeSessionEndedInfo;
import com.appsee.AppseeSessionEndingInfo;
import com.appsee.AppseeSessionStartedInfo;
import com.appsee.AppseeSessionStartingInfo;

class ScreenNameListener implements AppseeListener
{
    /**
     * Dereferenced on every detected screen, so it must be set before Appsee reports a screen.
     */
    WebViewActivity activity;

    @Override public void onAppseeSessionStarting(AppseeSessionStartingInfo appseeSessionStartingInfo) {
    }

    @Override
    public void onAppseeSessionStarted(AppseeSessionStartedInfo appseeSessionStartedInfo) {}

    @Override
    public void onAppseeSessionEnding(AppseeSessionEndingInfo appseeSessionEndingInfo) {}

    @Override
    public void onAppseeSessionEnded(AppseeSessionEndedInfo appseeSessionEndedInfo) {}

    @Override
    public void onAppseeScreenDetected(AppseeScreenDetectedInfo appseeScreenDetectedInfo) {
        appseeScreenDetectedInfo.setScreenName(activity.getScreenName());
    }
}
