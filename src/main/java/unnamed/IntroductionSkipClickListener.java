/*
 * Click listener holding one IntroductionActivity. Each click is first reported to VdsAgent and
 * then forwarded, with the clicked view, to IntroductionActivity.handleTipPressClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.IntroductionActivity;

public final class IntroductionSkipClickListener implements View.OnClickListener {
    /**
     * A strong reference, so the activity stays reachable as long as this listener is attached
     * somewhere.
     */
    private final IntroductionActivity activity;

    private IntroductionSkipClickListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IntroductionActivity activity) {
        return new IntroductionSkipClickListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reporting comes before the handler, so it happens even if handleTipPressClick throws.
        VdsAgent.onClick(this, v);
        IntroductionActivity.handleTipPressClick(activity, v);
    }
}
