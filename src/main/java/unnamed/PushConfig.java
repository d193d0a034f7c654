/*
 * Builder-style settings for push setup. The Application and app name are fixed at construction,
 * and the with methods set the key pairs, listener and channel, each returning this for chaining.
 * PushManager.init reads the two key pairs to pick a provider; any field left unset stays null.
 */
package unnamed;

import android.app.Application;

public final class PushConfig {

    private String appId;
    private String appKey;

    private String miAppId;
    private String miAppKey;

    private PushListener listener;

    private String appName;
    private String channel;
    private Application application;

    public PushConfig(Application application, String appName) {
        this.application = application;
        this.appName = appName;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The default key pair; PushManager uses DefaultPushProvider only when both values are
     * non-empty.
     */
    public PushConfig withAppKeys(String appId, String appKey){
        this.appId = appId;
        this.appKey = appKey;
        return this;
    }

    /**
     * The Xiaomi key pair; with it PushManager registers with Xiaomi push. Returns this.
     */
    public PushConfig withMiAppKeys(String miAppId, String miAppKey){
        this.miAppId = miAppId;
        this.miAppKey = miAppKey;
        return this;
    }

    /**
     * The listener the providers report to. Returns this.
     */
    public PushConfig withListener(PushListener listener){
        this.listener = listener;
        return this;
    }

    public PushListener getListener(){
        return listener;
    }

    /**
     * Optional; left null unless this is called.
     */
    public PushConfig withChannel(String channel){
        this.channel=channel;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }
}
