// Stand-in for the QQ connect SDK (com.tencent.connect, not served by any registry): the signed-in QQ session.
package com.tencent.connect.auth;

/**
 * Access token, its expiry time (ms since the epoch) and the user's openid.
 */
public class QQToken {
    String appId;
    String accessToken;
    long expireTimeInMillis;
    String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireTimeInMillis() {
        return expireTimeInMillis;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expireTimeInMillis = accessToken == null ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeInMillis;
    }
}
