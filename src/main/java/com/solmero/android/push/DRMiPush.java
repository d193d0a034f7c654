/*
 * Adapts Xiaomi MiPush to the app's PushProvider interface. init registers with MiPush only when
 * running in the app's main process, and it saves the configured listener in a static field. The
 * system-created MiMessageReceiver reads that field to forward clicked notifications. Token
 * lookup, pause and resume delegate directly to MiPushClient, so init must run before the receiver
 * handles a click.
 */
package com.solmero.android.push;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.PushConfig;
import unnamed.PushProvider;
import unnamed.PushListener;

/**
 * 小米推送的定制服务的封装类
 */
public class DRMiPush implements PushProvider {
    /**
     * Static because MiMessageReceiver is created by the system and has no reference to a DRMiPush
     * instance; an init without a listener keeps the one set before.
     */
    private static PushListener callback = null;

    @Override
    public void init(PushConfig pushConfig) {
        // Other processes of the same app also run Application code, so registration is limited to
        // the process named after the package.
        if (isMainProcess(pushConfig.getApplication())) {
            MiPushClient.registerPush(pushConfig.getApplication(), pushConfig.getMiAppId(), pushConfig.getMiAppKey());
        }
        if (pushConfig.getListener() != null) {
            callback = pushConfig.getListener();
        }
    }

    @Override
    public String getToken(Context context) {
        return MiPushClient.getRegId(context);
    }

    @Override
    public void onStart(Context context) {
        MiPushClient.resumePush(context, null);
    }

    @Override
    public void onStop(Context context) {
        MiPushClient.pausePush(context, null);
    }

    public static PushListener getCallback() {
        return callback;
    }

    /**
     * Finds this pid among the running processes and checks that its name equals the package name;
     * returns false when no entry matches.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards only the message content string and needs a listener already set by init.
     */
    public static class MiMessageReceiver extends PushMessageReceiver {
        @Override
        public void onNotificationMessageClicked(Context context, MiPushMessage message) {
            DRMiPush.getCallback().onMessageClicked(context, message.getContent());
        }
    }
}
