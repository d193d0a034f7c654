/*
 * Runs the app's device-fingerprint flow against a local `BackendServer` that is started once
 * before the class and stopped after it. The first test waits for the token that the app's
 * start-time report saves in the "fingerprint" preferences. It then checks that
 * `TokenHolder.token` gets the same token, both after start and after a fresh
 * `DeviceFingerprintCollector.collect`. The second test expects an empty app key to fail with an
 * `IOException` carrying the service's refusal text. The third test expects the device id to match
 * `AccountManager`'s and to stay the same across a logout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solnono.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The device fingerprint collected at start, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    /**
     * Runs once for the whole class, so every test talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and idling the main looper each round, which gives
     * about 5 s in all. If the condition holds after the third round, it returns after about 75
     * ms. Idling lets callbacks posted to the main thread run between checks. If the condition is
     * still false at the end, `assertTrue` fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startReportsTheDeviceAndKeepsItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is written only after the start-time report completes asynchronously, so it is
        // awaited rather than read at once.
        await(() -> app.getSharedPreferences("fingerprint", 0).getString("token", null) != null);
        String token = app.getSharedPreferences("fingerprint", 0).getString("token", null);
        // `TokenHolder` is filled separately from the preferences, so it is awaited as well. The
        // lambda can use `token` because that variable is never reassigned.
        await(() -> token.equals(TokenHolder.token));

        // Clearing the holder first means the next wait can only pass on the value written by this
        // `collect` call, not the one left from start.
        TokenHolder.token = null;
        DeviceFingerprintCollector.collect(app);
        await(() -> token.equals(TokenHolder.token));
    }

    @Test
    public void refusedReportFailsWithTheServiceMessage() throws Exception {
        FingerprintManager manager = new FingerprintManager(RuntimeEnvironment.getApplication());
        // With an empty app key, the server answers with a refusal.
        manager.setAppKey("");
        try {
            // `toBlocking().first()` rethrows the failure as a `RuntimeException` whose cause is
            // the checked `IOException`.
            manager.info().toBlocking().first();
            // `AssertionError` is an `Error`, so the catch below does not swallow it, and a call
            // that succeeds still fails the test.
            throw new AssertionError("no failure");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            // The check uses `endsWith` because the service's text comes at the end of the
            // message.
            assertTrue(e.getCause().getMessage().endsWith("appKey 不能为空"));
        }
    }

    @Test
    public void deviceIdIsTheInstallationIdAndOutlivesLogout() {
        Application app = RuntimeEnvironment.getApplication();
        String id = DeviceIdHelper.getDeviceId(app);
        assertEquals(AccountManager.getDeviceId(), id);
        // The logout must not change the id that was read before it.
        AccountManager.getInstance().logout();
        assertEquals(id, DeviceIdHelper.getDeviceId(app));
    }
}
