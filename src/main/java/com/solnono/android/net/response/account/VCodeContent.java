package com.solnono.android.net.response.account;

import com.solnono.android.net.response.Entity;

/**
 * An SMS code was sent; the reply carries nothing the app reads.
 */
public class VCodeContent implements Entity {
}
