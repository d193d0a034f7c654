package com.solnono.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnono.android.net.URLChooser;

import unnamed.ActivityNavigator;
import unnamed.AppContext;
import unnamed.IdGenerator;
import unnamed.ShareHelper;

/**
 * The app's process start: sets the application context, applies the saved server choice and
 * reports connectivity changes to the screens.
 */
public class SolnonoApplication extends Application {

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
    }
}
