package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Root-container listener that reports the click to VdsAgent first and then dismisses the dialog.
 */
final class BackgroundClickListener implements View.OnClickListener {
    private final MapNavigationDialog arg$1;

    private BackgroundClickListener(MapNavigationDialog mapNavigationDialog) {
        this.arg$1 = mapNavigationDialog;
    }

    public static View.OnClickListener create(MapNavigationDialog mapNavigationDialog) {
        return new BackgroundClickListener(mapNavigationDialog);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.arg$1.onBackgroundClick(view);
    }
}
