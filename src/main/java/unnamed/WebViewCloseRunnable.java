package unnamed;

import com.solnono.android.widget.WebViewActivity$2;


/**
 * Wraps closePage on the given WebViewActivity$2 instance for code that takes a Runnable.
 */
public final class WebViewCloseRunnable implements Runnable {
    private final WebViewActivity$2 target;

    private WebViewCloseRunnable(WebViewActivity$2 webViewActivity$2) {
        this.target = webViewActivity$2;
    }

    public static Runnable create(WebViewActivity$2 webViewActivity$2) {
        return new WebViewCloseRunnable(webViewActivity$2);
    }

    @Override
    public void run() {
        WebViewActivity$2.closePage(this.target);
    }
}
