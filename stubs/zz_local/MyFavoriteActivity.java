package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class MyFavoriteActivity extends android.app.Activity {}
