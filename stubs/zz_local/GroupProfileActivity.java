package com.solnono.android.im.timchat.ui;
/** LOCAL TEST SHIM, never committed. */
public class GroupProfileActivity extends android.app.Activity {
    public static void start(android.content.Context context, String id, boolean isInGroup) {
        context.startActivity(new android.content.Intent(context, GroupProfileActivity.class).putExtra("id", id).putExtra("isInGroup", isInGroup));
    }
}
