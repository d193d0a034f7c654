/*
 * Adapts ShareSheetAnimator's threshold event to a static WebViewActivity method for one activity,
 * so the animator never needs a reference to the activity's type.
 */
package unnamed;

import com.solnono.android.widget.WebViewActivity;


/**
 * Captures the threshold at creation and hands it to animateRabbit when the watcher
 * fires.
 */
public final class WebViewFirstCallback implements ShareSheetAnimator.ThresholdListener {
    private final WebViewActivity activity;
    /**
     * The field is final and set once through create, so a listener always reports the value it
     * was built with; a different threshold needs a new instance.
     */
    private final int threshold;

    private WebViewFirstCallback(WebViewActivity webViewActivity, int threshold) {
        this.activity = webViewActivity;
        this.threshold = threshold;
    }

    public static ShareSheetAnimator.ThresholdListener create(WebViewActivity webViewActivity, int threshold) {
        return new WebViewFirstCallback(webViewActivity, threshold);
    }

    @Override
    public void onThresholdReached() {
        WebViewActivity.animateRabbit(this.activity, this.threshold);
    }
}
