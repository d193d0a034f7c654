/*
 * Checks push as the running app set it up: registration with Xiaomi, what a notification click
 * does, and how the notification switch pauses push. Clicks are simulated by sending a
 * `MiPushMessage` in a broadcast to `DRMiPush.MiMessageReceiver` under the extra "key_message",
 * then idling the main looper. Before any listener is set, the test expects a click to start
 * `MainActivity`. After `PushManager` is re-initialised with Xiaomi keys and a listener, the click
 * content reaches that listener instead. The switch on `AccountManager` is read back through the
 * "paused" flag in the "mipush" preferences. With the other key pair (`withAppKeys`), a different
 * provider is chosen. Its token differs from Xiaomi's registration id, and the switch writes
 * "enabled" in the "push" preferences instead, leaving the Xiaomi flag alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmero.android.push.DRMiPush;
import com.solnono.android.MainActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Push as the app starts it: Xiaomi registration, notification clicks and the notification switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * An unset flag reads as true. So a "not paused" assertion passes only if something actually
     * wrote false.
     */
    private static boolean paused(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getBoolean("paused", true);
    }

    /**
     * The main looper is idled after sending so that the receiver, and anything it posts, has run
     * before the caller asserts.
     */
    private static void click(Application app, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        // Naming the receiver class makes this an explicit broadcast, so only that receiver gets
        // it.
        app.sendBroadcast(new Intent().setClass(app, DRMiPush.MiMessageReceiver.class).putExtra("key_message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRegistersWithXiaomiAndAClickReachesTheListenerWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        // The push token equals the Xiaomi registration id, which shows that start chose the
        // Xiaomi provider.
        assertEquals(regId, PushManager.getInstance().getToken(app));
        assertFalse(paused(app));

        click(app, "新回复");
        // `getNextStartedActivity` takes the intent the click started. With no listener set, that
        // intent is for `MainActivity`.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        final List<String> clicked = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
        // Re-initialising with Xiaomi keys and a listener. The test expects no registration
        // callback from this call, as checked by `tokens.isEmpty()` below.
        PushManager.getInstance().init(new PushConfig(app, "app").withMiAppKeys("id", "key").withListener(new PushListener() {
            @Override public void onRegistered(Context context, String pushToken) {
                tokens.add(pushToken);
            }

            @Override public void onMessageClicked(Context context, String message) {
                clicked.add(message);
            }
        }));
        click(app, "新回复");
        // The listener gets the message content unchanged, exactly once.
        assertEquals("[新回复]", clicked.toString());
        assertTrue(tokens.isEmpty());
    }

    @Test
    public void notificationSwitchPausesAndResumesPush() {
        Application app = RuntimeEnvironment.getApplication();
        // Turning notifications off is expected to write paused=true and to read back as disabled.
        AccountManager.getInstance().setNotificationEnabled(false);
        assertTrue(paused(app));
        assertFalse(AccountManager.getInstance().isNotificationEnabled());
        AccountManager.getInstance().setNotificationEnabled(true);
        assertFalse(paused(app));
    }

    @Test
    public void theOtherKeyPairAloneChoosesTheDefaultProvider() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> tokens = new ArrayList<>();
        // This uses only the other key pair, with no Xiaomi keys, so a different provider should
        // be chosen.
        PushManager.getInstance().init(new PushConfig(app, "app").withAppKeys("id", "key").withListener(new PushListener() {
            @Override public void onRegistered(Context context, String pushToken) {
                tokens.add(pushToken);
            }

            @Override public void onMessageClicked(Context context, String message) {
            }
        }));
        String token = PushManager.getInstance().getToken(app);
        // The listener got exactly one registration, and it carries the same token that `getToken`
        // returns.
        assertEquals("[" + token + "]", tokens.toString());
        assertNotEquals(MiPushClient.getRegId(app), token);
        AccountManager.getInstance().setNotificationEnabled(false);
        // The default is true, so this passes only if the switch wrote false. The next line shows
        // the Xiaomi paused flag was left at false.
        assertFalse(app.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("enabled", true));
        assertFalse(paused(app));
    }
}
