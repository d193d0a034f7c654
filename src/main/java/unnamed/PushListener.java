package unnamed;

import android.content.Context;

/**
 * Receives a context and the token of a push provider, and the content of a push message whose
 * notification was clicked.
 */
public interface PushListener {
    void onRegistered(Context context, String pushToken);

    void onMessageClicked(Context context, String message);
}
