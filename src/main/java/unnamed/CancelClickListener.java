/*
 * Click listener for the dialog's cancel text; each click is reported to the analytics agent, then
 * routed through the dialog's static dispatch method to its private cancel handler, which
 * dismisses the popup.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CancelClickListener implements View.OnClickListener {
    private final MapNavigationDialog dialog;

    private CancelClickListener(MapNavigationDialog mapNavigationDialog) {
        this.dialog = mapNavigationDialog;
    }

    public static View.OnClickListener create(MapNavigationDialog mapNavigationDialog) {
        return new CancelClickListener(mapNavigationDialog);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        MapNavigationDialog.dispatchCancelClick(this.dialog, view);
    }
}
