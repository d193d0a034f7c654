package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class RecommendFollowActivity extends android.app.Activity {}
