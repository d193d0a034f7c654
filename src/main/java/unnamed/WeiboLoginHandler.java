package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Takes the token, uid and expiry out of a Weibo sign-in and hands them on.
 */
public class WeiboLoginHandler implements WeiboAuthListener {
    private LoginCallback callback;

    public interface LoginCallback {
        void onLogin(String accessToken, String uId, String expires);
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
        if (callback != null) {
            callback.onLogin(values.getString("access_token"), values.getString("uid"), values.getString("expires_in"));
        }
    }

    @Override
    public void onCancel() {
    }
}
