package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class SchoolCommentActivity extends android.app.Activity {}
