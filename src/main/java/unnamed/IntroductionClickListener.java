/*
 * Click listener holding one IntroductionActivity. Each click is first reported to VdsAgent and
 * then handed, with the clicked view, to IntroductionActivity.handleOpenAppClick.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.IntroductionActivity;

public final class IntroductionClickListener implements View.OnClickListener {
    /**
     * A strong reference, so the activity stays reachable for as long as this listener is.
     */
    private final IntroductionActivity activity;

    private IntroductionClickListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IntroductionActivity activity) {
        return new IntroductionClickListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reporting comes before the handler call, so it happens even if the handler throws.
        VdsAgent.onClick(this, v);
        IntroductionActivity.handleOpenAppClick(activity, v);
    }
}
