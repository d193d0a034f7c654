package com.solnono.android.net.response;

/**
 * Body of endpoints that answer nothing but success.
 */
public class EmptyContent implements Entity {
}
