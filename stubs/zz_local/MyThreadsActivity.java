package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class MyThreadsActivity extends android.app.Activity {}
