package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class AllSchoolActivity extends android.app.Activity {}
