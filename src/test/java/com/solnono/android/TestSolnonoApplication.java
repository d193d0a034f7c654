package com.solnono.android;

import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.TestLifecycleApplication;

import unnamed.EventBus;

/**
 * The app under Robolectric (which picks a class named Test + the manifest's application). Each
 * test starts with no screens of earlier tests listening on the app's buses, and with taps taken,
 * as a new process would.
 */
public class TestSolnonoApplication extends SolnonoApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field subscribers = EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((List<?>) subscribers.get(null)).clear();
            // ButterKnife takes taps again once its posted reset runs; a test may end before that.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
