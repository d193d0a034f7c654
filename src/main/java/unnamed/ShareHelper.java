/*
 * Holds share settings in static fields and opens SettingShareActivity to share a title,
 * description, image URL and link. init must run first, because shareWithOptions checks the three
 * secrets and shows a toast instead if any of them is null. Only the three app ids and keys go
 * into the intent; the secrets, icon resource and default texts stay in public static fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.solmero.android.share.SettingShareActivity;
import com.solnono.android.R;

public class ShareHelper {
    static String weiboAppKey;
    static String wechatAppId;
    static String qqAppId;

    public static String wechatAppSecret;
    public static String qqAppKey;
    public static String weiboAppSecret;
    @DrawableRes
    public static int shareIconRes;
    public static String defaultLink;
    public static String defaultTitle;
    public static String defaultDescription;

    public static void init(@NonNull String weiboAppKey, @NonNull String wechatAppId,
                            @NonNull String qqAppId, @NonNull String wechatAppSecret,
                            @NonNull String weiboAppSecret, @NonNull String qqAppKey,
                            @DrawableRes int shareIconRes) {
        ShareHelper.weiboAppKey = weiboAppKey;
        ShareHelper.wechatAppId = wechatAppId;
        ShareHelper.qqAppId = qqAppId;

        ShareHelper.wechatAppSecret = wechatAppSecret;
        ShareHelper.weiboAppSecret = weiboAppSecret;
        ShareHelper.qqAppKey = qqAppKey;
        ShareHelper.shareIconRes = shareIconRes;
    }

    public static void share(Activity activity, ShareContent shareContent) {
        // Same as shareWithOptions with canGroup set to true.
        shareWithOptions(activity, shareContent, true);
    }

    public static void shareWithOptions(Activity activity, ShareContent shareContent, boolean canGroup) {
        // Only the secrets are checked; the app ids and keys are put into the intent even if they
        // are null.
        if (wechatAppSecret == null || weiboAppSecret == null || qqAppKey == null) {
            String toastMessage = activity.getString(R.string.drshare_shareApi_defaultIsNull);
            ToastUtils.show(activity, toastMessage);
            return;
        }

        Intent intent = new Intent(activity, SettingShareActivity.class);
        intent.putExtra("title", shareContent.title);
        intent.putExtra("description", shareContent.description);
        intent.putExtra("icon_url", shareContent.imageUrl);
        intent.putExtra("link", shareContent.link);
        intent.putExtra("can_share_group", canGroup);
        intent.putExtra("weibo_app_key", weiboAppKey);
        intent.putExtra("wechat_app_id", wechatAppId);
        intent.putExtra("qq_app_id", qqAppId);

        activity.startActivity(intent);
        // Fades the share screen in; 0 gives the current activity no exit animation.
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }
}
