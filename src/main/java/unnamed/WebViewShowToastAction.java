package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to showToast on the captured JsBridge when run.
 */
public final class WebViewShowToastAction implements Runnable {
    private final WebViewFragment.JsBridge bridge;
    private final String message;

    private WebViewShowToastAction(WebViewFragment.JsBridge jsBridge, String message) {
        this.bridge = jsBridge;
        this.message = message;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String message) {
        return new WebViewShowToastAction(jsBridge, message);
    }

    @Override
    public void run() {
        this.bridge.showToast(this.message);
    }
}
