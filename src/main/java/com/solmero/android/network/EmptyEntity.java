package com.solmero.android.network;

/**
 * Body of library calls that answer nothing but success.
 */
public class EmptyEntity implements Entity {
}
