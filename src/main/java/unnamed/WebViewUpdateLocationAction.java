package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to updateLocation on the captured JsBridge when run.
 */
public final class WebViewUpdateLocationAction implements Runnable {
    private final WebViewFragment.JsBridge bridge;
    private final String position;

    private WebViewUpdateLocationAction(WebViewFragment.JsBridge jsBridge, String position) {
        this.bridge = jsBridge;
        this.position = position;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String position) {
        return new WebViewUpdateLocationAction(jsBridge, position);
    }

    @Override
    public void run() {
        this.bridge.updateLocation(this.position);
    }
}
