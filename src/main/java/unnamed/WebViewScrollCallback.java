/*
 * Forwards each scroll event of a ScrollWebView to WebViewActivity.updateMaxScroll for the
 * activity captured by create.
 */
package unnamed;

import com.solnono.android.widget.ScrollWebView;
import com.solnono.android.widget.WebViewActivity;


public final class WebViewScrollCallback implements ScrollWebView.OnScrollListener {
    private final WebViewActivity activity;

    private WebViewScrollCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public static ScrollWebView.OnScrollListener create(WebViewActivity webViewActivity) {
        return new WebViewScrollCallback(webViewActivity);
    }

    @Override
    public void onScroll(int scrollY, int oldScrollY) {
        // Both positions pass through unchanged and in the same order, the new position first and
        // then the old.
        WebViewActivity.updateMaxScroll(this.activity, scrollY, oldScrollY);
    }
}
