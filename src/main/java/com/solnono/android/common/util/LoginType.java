package com.solnono.android.common.util;

/**
 * How the current user signed in (spellings as the callers use them).
 */
public enum LoginType {
    NotLoggedIn,
    NormalLoggedIn,
    QQlLoggedIn,
    WeChatlLoggedIn,
    WeibolLoggedIn
}
