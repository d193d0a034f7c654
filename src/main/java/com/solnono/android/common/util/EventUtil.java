package com.solnono.android.common.util;

import unnamed.AnalyticsHelper;
import unnamed.AppContext;

/**
 * Sends account analytics under fixed category names.
 */
public class EventUtil {
    public static void trackClickEvent(EventClicks eventClicks) {
        AnalyticsHelper.onEvent(AppContext.getContext(), "click_button", eventClicks.getEventName());
    }

    public static void trackUsersEvent(GlobalEvent.EventUsers eventUsers) {
        AnalyticsHelper.onEvent(AppContext.getContext(), "users", eventUsers.getEventName());
    }

    public enum EventClicks {
        CHECK_USER("check_user"), QQ_LOGIN("qq_login"), WEIXIN_LOGIN("weixin_login"),
        WEIBO_LOGIN("weibo_login"), REGIST("regist"), FORGE_PASSWORD("forget_password");

        private final String eventName;

        EventClicks(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
