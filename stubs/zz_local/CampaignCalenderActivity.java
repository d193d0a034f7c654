package com.solnono.android.ui.child;
/** LOCAL TEST SHIM, never committed. */
public class CampaignCalenderActivity extends android.app.Activity {}
