package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device fingerprint collected at start, against a small fingerprint service on 127.0.0.1
 * (POST /v1/devices/fingerprint issues or keeps a token, GET /v1/devices/fingerprint/{token} gives
 * its record).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<Map<String, Object>> reports = new ArrayList<>();
    private static final List<String> lookups = new ArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/devices/fingerprint", FingerprintTest::serve);
        server.start();
        System.setProperty(ServerConfig.KEY_SERVER_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerConfig.KEY_SERVER_BASE_URL);
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private static synchronized void serve(HttpExchange ex) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, Object> info = JSON.readValue(ex.getRequestBody(), Map.class);
            reports.add(new HashMap<>(info));
            envelope.put("successful", !"".equals(info.get("appKey")));
            envelope.put("message", "app key required");
            if (info.get("token") == null) {
                info.put("token", "tok-" + reports.size());
            }
            envelope.put("content", info);
        } else {
            String token = ex.getRequestURI().getPath().replace("/v1/devices/fingerprint/", "");
            lookups.add(token);
            Map<String, Object> record = new HashMap<>();
            record.put("token", token);
            record.put("visits", reports.size());
            envelope.put("successful", true);
            envelope.put("content", record);
        }
        byte[] body = JSON.writeValueAsBytes(envelope);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static synchronized int reportCount() {
        return reports.size();
    }

    @Test
    public void startReportsTheDeviceKeepsTheTokenAndSendsItNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> app.getSharedPreferences("fingerprint", 0).getString("token", null) != null);
        Map<String, Object> first = reports.get(reportCount() - 1);
        assertEquals("YOUR_FINGERPRINT_APP_KEY", first.get("appKey"));
        assertEquals("com.solnono.android", first.get("packageName"));
        assertNull(first.get("token"));
        String token = app.getSharedPreferences("fingerprint", 0).getString("token", null);
        await(() -> token.equals(TokenHolder.token));

        int before = reportCount();
        DeviceFingerprintCollector.collect(app);
        await(() -> reportCount() == before + 1);
        assertEquals(token, reports.get(before).get("token"));
        await(() -> lookups.contains(token));
    }

    @Test
    public void refusedReportFailsWithTheServiceMessage() throws Exception {
        FingerprintManager manager = new FingerprintManager(RuntimeEnvironment.getApplication());
        manager.setAppKey("");
        try {
            manager.info().toBlocking().first();
            throw new AssertionError("no failure");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertTrue(e.getCause().getMessage().endsWith("app key required"));
        }
    }

    @Test
    public void deviceIdIsTheInstallationId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AccountManager.getDeviceId(), DeviceIdHelper.getDeviceId(app));
    }
}
