package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class SchoolNestedCommentActivity extends android.app.Activity {}
