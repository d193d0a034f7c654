package com.solmero.android.network;

/**
 * The network library's envelope: the same JSON shape as the app's ContentWrapper ({"successful",
 * "result", "code", "errors", "status", "message", "content"}), whose getters it shares.
 */
public class ContentWrapper<T> extends com.solnono.android.net.response.ContentWrapper<T> implements Entity {
}
