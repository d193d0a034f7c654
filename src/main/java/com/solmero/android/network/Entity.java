package com.solmero.android.network;

/**
 * Marker of the network library's JSON beans; one with the app's Entity, so its beans ignore
 * unknown fields too.
 */
public interface Entity extends com.solnono.android.net.response.Entity {
}
