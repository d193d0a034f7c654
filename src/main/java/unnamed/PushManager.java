/*
 * Singleton that forwards the PushProvider calls to a delegate chosen in init. Before init, or
 * when neither key pair in the config is complete, there is no delegate: getToken returns null and
 * onStart and onStop do nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.solmero.android.push.DRMiPush;

public class PushManager implements PushProvider{

    private static PushManager instance = new PushManager();
    private PushProvider delegate;

    private PushManager(){}

    public static PushManager getInstance(){
        return instance;
    }

    @Override
    public String getToken(Context context) {
        return delegate != null ? delegate.getToken(context) : null;
    }

    @Override
    public void onStart(Context context) {
        if(delegate != null) delegate.onStart(context);
    }

    @Override
    public void onStop(Context context) {
        if(delegate != null) delegate.onStop(context);
    }

    @Override
    public void init(PushConfig config) {
        if(!TextUtils.isEmpty(config.getAppId()) && !TextUtils.isEmpty(config.getAppKey())) {
            delegate = new DefaultPushProvider();
            delegate.init(config);
        }
        // Checked second, so when both key pairs are set the DRMiPush delegate replaces the
        // default one, after the default provider has already been initialised.
        if(!TextUtils.isEmpty(config.getMiAppId()) && !TextUtils.isEmpty(config.getMiAppKey())) {
            delegate = new DRMiPush();
            delegate.init(config);
        }
    }
}
