/*
 * Push backend contract that PushManager selects in init and forwards calls to.
 */
package unnamed;

import android.content.Context;

public interface PushProvider {
    String getToken(Context context);
    void init(PushConfig pushConfig);
    void onStart(Context context);
    void onStop(Context context);
}
