package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to showAlert on the captured JsBridge when run.
 */
public final class WebViewShowAlertAction implements Runnable {
    private final WebViewFragment.JsBridge bridge;
    private final String message;

    private WebViewShowAlertAction(WebViewFragment.JsBridge jsBridge, String message) {
        this.bridge = jsBridge;
        this.message = message;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String message) {
        return new WebViewShowAlertAction(jsBridge, message);
    }

    @Override
    public void run() {
        this.bridge.showAlert(this.message);
    }
}
