package com.solnono.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solnono.android.main.MainTab;

import unnamed.ActivityNavigator;

/**
 * Senders of the app's actions, all on the ActivityNavigator channel that BaseActivity listens on.
 */
public class BroadCastUtil {
    public static final String ACTION_LOGIN = "solmero.com.action.LOGIN";
    public static final String ACTION_LOGOUT = "solmero.com.action.LOGOUT";
    public static final String ACTION_UPDATE_PROFILE = "solmero.com.action.UPDATE_PROFILE";
    public static final String ACTION_SWITCH_MAIN_TAB = "com.solmero.lender.SWITCH_MAIN_TAB";
    public static final String ACTION_TIM_LOGIN = "com.solnono.android.client.tim_login";
    public static final String ACTION_TIM_UNREAD = "com.solnono.android.client.tim_unread_message";
    public static final String ACTION_TIM_EVENT = "com.solnono.android.client.tim_event";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_UNREAD = "unread";

    public enum TIMEvent {
        JoinGroup, QuitGroup
    }

    public static void send(Context context, Intent intent) {
        ActivityNavigator.sendBroadcast(context, intent);
    }

    public static void notifyLoggedIn(Context context) {
        send(context, new Intent(ACTION_LOGIN));
    }

    public static void sendLoginBroadcast(Context context) {
        notifyLoggedIn(context);
    }

    public static void notifyLogout(Context context) {
        send(context, new Intent(ACTION_LOGOUT));
    }

    public static void notifyProfileUpdated(Context context) {
        send(context, new Intent(ACTION_UPDATE_PROFILE));
    }

    public static void notifyImLogin(Context context) {
        send(context, new Intent(ACTION_TIM_LOGIN));
    }

    public static void notifyUnreadState(Context context, boolean hasUnread) {
        send(context, new Intent(ACTION_TIM_UNREAD).putExtra(EXTRA_UNREAD, hasUnread));
    }

    public static void switchTab(Context context, MainTab tab) {
        send(context, new Intent(ACTION_SWITCH_MAIN_TAB).putExtra(EXTRA_TAB, tab));
    }

    public static void sendSwitchTab(Context context, MainTab tab) {
        switchTab(context, tab);
    }

    /**
     * Sends the IM event on the tim_event action, with the event in the "event" extra.
     */
    public static void send(Context context, TIMEvent event, Intent intent) {
        send(context, intent.setAction(ACTION_TIM_EVENT).putExtra("event", event));
    }

    public static void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
        ActivityNavigator.registerReceiver(context, receiver, new IntentFilter(action));
    }
}
