package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus. Each posted event reaches, on the main thread, every @Subscribe method
 * of a registered object whose parameter type accepts it. Objects without such methods may
 * register; they receive nothing.
 */
public class EventBus {
    private static final List<Object> subscribers = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public static void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> post(event));
            return;
        }
        List<Object> targets;
        synchronized (EventBus.class) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Posts a named action as an Intent with that action; the payload travels as its "data" extra.
     */
    public static void post(String action, String payload) {
        post(new Intent(action).putExtra("data", payload));
    }
}
