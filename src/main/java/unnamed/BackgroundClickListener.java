/*
 * Click listener for the dialog's full-screen root container: each click is first reported to the
 * analytics agent, then handed to the dialog's background handler, which dismisses the popup.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BackgroundClickListener implements View.OnClickListener {
    private final MapNavigationDialog dialog;

    private BackgroundClickListener(MapNavigationDialog mapNavigationDialog) {
        this.dialog = mapNavigationDialog;
    }

    public static View.OnClickListener create(MapNavigationDialog mapNavigationDialog) {
        return new BackgroundClickListener(mapNavigationDialog);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.dialog.onBackgroundClick(view);
    }
}
