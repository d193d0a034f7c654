package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to updateLocation on the captured JsBridge when run.
 */
public final class WebViewCallThreeAction implements Runnable {
    private final WebViewFragment.JsBridge arg$1;
    private final String arg$2;

    private WebViewCallThreeAction(WebViewFragment.JsBridge jsBridge, String str) {
        this.arg$1 = jsBridge;
        this.arg$2 = str;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String str) {
        return new WebViewCallThreeAction(jsBridge, str);
    }

    @Override
    public void run() {
        this.arg$1.updateLocation(this.arg$2);
    }
}
