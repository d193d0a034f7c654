/*
 * Sends share analytics through AnalyticsHelper. trackShare logs a "share" event whose value is
 * the chosen constant's string, and trackClickButton logs "click_button" with the SHARE string.
 */
package com.solmero.android.share;

import unnamed.AnalyticsHelper;
import unnamed.AppContext;

public class ShareEventUtil {
    public static void trackShare(EventShare eventShare) {
        AnalyticsHelper.onEvent(AppContext.getContext(), "share", eventShare.getEventName());
    }

    public static void trackClickButton() {
        AnalyticsHelper.onEvent(AppContext.getContext(), "click_button", EventShare.SHARE.getEventName());
    }

    /**
     * Each constant carries the exact string logged as the event value, so renaming a constant
     * does not change what analytics receives.
     */
    public static enum EventShare {
        SHARE("share"), SHARE_TO_WEIXIN("share_to_weixin"),
        SHARE_TO_WEIXIN_FRIENDS("share_to_weixin_friends"),
        SHARE_TO_WEIBO("share_to_weibo"), SHARE_COPY_LINK("share_copy_link"),
        SHARE_TO_QQ("share_to_qq"), SHARE_TO_QQZONE("share_to_qqzone"), SHARE_SMS("share_sms"), SHARE_QRCODE("share_qrcode");

        private String eventName;

        EventShare(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
