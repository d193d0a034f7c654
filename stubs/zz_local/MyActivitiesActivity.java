package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class MyActivitiesActivity extends android.app.Activity {}
