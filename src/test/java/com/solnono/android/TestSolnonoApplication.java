package com.solnono.android;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app under Robolectric (which picks a class named Test + the manifest's application). Frames
 * come with the clock, so a running spinner or animation does not keep the main looper busy.
 */
public class TestSolnonoApplication extends SolnonoApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        ShadowChoreographer.setPaused(true);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
