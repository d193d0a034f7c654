package unnamed;

import com.solnono.android.base.WebViewFragment;

/**
 * Runnable that passes the captured string to showAlert on the captured JsBridge when run.
 */
public final class WebViewCallOneAction implements Runnable {
    private final WebViewFragment.JsBridge arg$1;
    private final String arg$2;

    private WebViewCallOneAction(WebViewFragment.JsBridge jsBridge, String str) {
        this.arg$1 = jsBridge;
        this.arg$2 = str;
    }

    public static Runnable create(WebViewFragment.JsBridge jsBridge, String str) {
        return new WebViewCallOneAction(jsBridge, str);
    }

    @Override
    public void run() {
        this.arg$1.showAlert(this.arg$2);
    }
}
