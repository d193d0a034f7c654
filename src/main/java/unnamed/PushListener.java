package unnamed;

import android.content.Context;

/**
 * Receives a context and the token of a push provider.
 */
public interface PushListener {
    void onRegistered(Context context, String pushToken);
}
