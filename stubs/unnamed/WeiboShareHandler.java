// Stand-in for the Weibo SDK's IWeiboShareAPI (not served by any registry; the app names it
// unnamed.WeiboShareHandler). The Weibo app is played by this class: with it installed, a share of a registered app
// is posted at once, and the answer comes back as Weibo sends it, a new intent to the sharing activity that
// handleIntent decodes. A message without a link fails.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Shares to Weibo and decodes Weibo's answers.
 */
public class WeiboShareHandler {
    static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private final Context context;
    private final String appKey;
    private boolean registered;

    WeiboShareHandler(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean register() {
        registered = appKey != null;
        return registered;
    }

    /**
     * Whether the Weibo app is installed.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean send(Activity activity, WeiboSendRequest request) {
        if (!registered || !isSupported()) {
            return false;
        }
        boolean hasLink = request.message != null && request.message.mediaObject != null
                && !TextUtils.isEmpty(request.message.mediaObject.actionUrl);
        Intent answer = new Intent(ACTION_RESPONSE).setClass(activity, activity.getClass());
        answer.putExtra(EXTRA_ERR_CODE, hasLink ? 0 : 2);
        answer.putExtra(EXTRA_TRANSACTION, request.transaction);
        activity.startActivity(answer);
        return true;
    }

    /**
     * Passes Weibo's answer in the intent to the callback; an intent without one is not Weibo's.
     */
    public boolean handleIntent(Intent intent, WeiboResponseHandler.Callback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        callback.onResponse(new WeiboResponse(intent.getIntExtra(EXTRA_ERR_CODE, 2), intent.getStringExtra(EXTRA_TRANSACTION)));
        return true;
    }
}
