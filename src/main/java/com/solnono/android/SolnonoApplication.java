package com.solnono.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnono.android.net.URLChooser;

import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.DeviceFingerprintCollector;
import unnamed.PushConfig;
import unnamed.PushListener;
import unnamed.PushManager;
import unnamed.IdGenerator;
import unnamed.ShareHelper;

/**
 * The app's process start: sets the application context, applies the saved server choice,
 * reports connectivity changes to the screens, registers for push (started or paused as the
 * notification setting says) and collects the device fingerprint.
 */
public class SolnonoApplication extends Application {
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    @Override public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        URLChooser.getCurrentType();
        ShareHelper.init(IdGenerator.WeiboConfig.getAppKey(), IdGenerator.WeChatConfig.getAppId(),
                IdGenerator.QqConfig.getAppId(), IdGenerator.WeChatConfig.getAppSecret(),
                IdGenerator.WeiboConfig.getAppSecret(), IdGenerator.QqConfig.getAppKey(), R.drawable.drshare_icon_default);
        registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                Intent state = new Intent("com.solmero.lender.NETWORK_STATE_CHANGED");
                state.putExtra("available", info != null && info.isConnected());
                ActivityNavigator.sendBroadcast(context, state);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PushManager.getInstance().init(new PushConfig(this, getString(R.string.app_name)).withMiAppKeys(MI_APP_ID, MI_APP_KEY).withListener(new PushListener() {
            @Override public void onRegistered(Context context, String pushToken) {
                AppLog.d("push", "registered " + pushToken);
            }

            @Override public void onMessageClicked(Context context, String message) {
                // 点击推送通知：打开首页
                context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }));
        AccountManager.applyNotificationSetting(AccountManager.getInstance().isNotificationEnabled());
        DeviceFingerprintCollector.collect(this);
    }
}
