package com.solnono.android.common.util;

/**
 * Account events reported to analytics.
 */
public class GlobalEvent {
    public enum EventUsers {
        QQ_LOGIN_SUCCESS("qq_login_success"), WEIXIN_LOGIN_SUCCESS("weixin_login_success"),
        WEIBO_LOGIN_SUCCESS("weibo_login_success"), LOGIN_SUCCESS("login_success"),
        REGISTER_SUCCESS("register_success"), LOGOUT("logout");

        private final String eventName;

        EventUsers(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
