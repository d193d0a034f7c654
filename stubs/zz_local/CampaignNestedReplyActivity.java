package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class CampaignNestedReplyActivity extends android.app.Activity {}
