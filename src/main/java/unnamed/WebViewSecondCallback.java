package unnamed;

import com.solnono.android.widget.WebViewActivity;


/**
 * Fires on the same watcher method as its sibling, but calls animateCarrot with the
 * captured threshold.
 */
public final class WebViewSecondCallback implements ShareSheetAnimator.ThresholdListener {
    private final WebViewActivity activity;
    private final int threshold;

    private WebViewSecondCallback(WebViewActivity webViewActivity, int threshold) {
        this.activity = webViewActivity;
        this.threshold = threshold;
    }

    public static ShareSheetAnimator.ThresholdListener create(WebViewActivity webViewActivity, int threshold) {
        return new WebViewSecondCallback(webViewActivity, threshold);
    }

    @Override
    public void onThresholdReached() {
        WebViewActivity.animateCarrot(this.activity, this.threshold);
    }
}
