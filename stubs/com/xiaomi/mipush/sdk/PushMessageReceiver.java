// Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk; not served by any
// registry). The stand-in shows no notifications: a broadcast to the receiver that carries a
// MiPushMessage in the extra "key_message" counts as that message's notification being clicked.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Base of the app's push receiver; subclasses override the events they handle.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra("key_message");
        if (message instanceof MiPushMessage) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
