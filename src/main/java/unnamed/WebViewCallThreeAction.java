package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to updateLocation on the captured JsBridge when run.
 */
public final class WebViewCallThreeAction implements Runnable {
    private final WebViewFragment.JsBridge bridge;
    private final String position;

    private WebViewCallThreeAction(WebViewFragment.JsBridge jsBridge, String position) {
        this.bridge = jsBridge;
        this.position = position;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String position) {
        return new WebViewCallThreeAction(jsBridge, position);
    }

    @Override
    public void run() {
        this.bridge.updateLocation(this.position);
    }
}
