package com.solnono.android.im;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Until the backend stand-in is merged: answers the REST calls of the IM screens with the content
 * a test puts for "METHOD /path" (query left out) and records every request.
 */
public final class FakeBackend implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> contents = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public FakeBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            requests.add(key);
            String content = contents.get(key);
            byte[] body = (content == null ? "{\"successful\":false,\"status\":404,\"message\":\"无此接口\"}"
                    : "{\"successful\":true,\"content\":" + content + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("server_base_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public FakeBackend answer(String methodAndPath, String content) {
        contents.put(methodAndPath, content);
        return this;
    }

    /** Runs the main looper until condition holds (network answers come from other threads). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
