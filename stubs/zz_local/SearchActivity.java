package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class SearchActivity extends android.app.Activity {}
