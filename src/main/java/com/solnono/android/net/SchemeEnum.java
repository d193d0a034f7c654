/*
 * Names four scheme kinds as bare constants with no data or behavior.
 */
package com.solnono.android.net;

public enum SchemeEnum {

    login,
    switchTab,
    newWebView,
    externalLink
}
