package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class CampaignReplyActivity extends android.app.Activity {}
