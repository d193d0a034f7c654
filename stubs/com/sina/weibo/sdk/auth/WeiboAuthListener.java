// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): the result of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Gets the sign-in values (access_token, uid, expires_in), or a cancel.
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();
}
