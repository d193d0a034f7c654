package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class PostThreadActivity extends android.app.Activity {}
