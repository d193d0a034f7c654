package unnamed;

import com.solnono.android.widget.WebViewActivity;


/**
 * Fires on the same watcher method as its sibling, but calls animateCarrot with the
 * captured threshold.
 */
public final class WebViewSecondCallback implements ShareSheetAnimator.ThresholdListener {
    private final WebViewActivity activity;
    private final int threshold;

    private WebViewSecondCallback(WebViewActivity webViewActivity, int i) {
        this.activity = webViewActivity;
        this.threshold = i;
    }

    public static ShareSheetAnimator.ThresholdListener create(WebViewActivity webViewActivity, int i) {
        return new WebViewSecondCallback(webViewActivity, i);
    }

    @Override
    public void onThresholdReached() {
        WebViewActivity.animateCarrot(this.activity, this.threshold);
    }
}
