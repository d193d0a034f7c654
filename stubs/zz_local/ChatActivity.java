package com.solnono.android.im.timchat.ui;
/** LOCAL TEST SHIM, never committed. */
public class ChatActivity extends android.app.Activity {
    public static void start(android.content.Context context, String identify, com.tencent.TIMConversationType type) {
        context.startActivity(new android.content.Intent(context, ChatActivity.class).putExtra("identify", identify).putExtra("type", type));
    }
    public static void startWithShare(android.content.Context context, String identify, com.tencent.TIMConversationType type, com.solnono.android.net.response.ShareInfo share) {
        start(context, identify, type);
    }
}
