/*
 * A package-private click listener that routes the cancel view's click to
 * PickerDialogHelper.onCancel, which dismisses the dialog without notifying the pick listener.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


final class PickerCancelClickListener implements View.OnClickListener {
    private final PickerDialogHelper helper;

    private PickerCancelClickListener(PickerDialogHelper pickerDialogHelper) {
        this.helper = pickerDialogHelper;
    }

    public static View.OnClickListener create(PickerDialogHelper pickerDialogHelper) {
        return new PickerCancelClickListener(pickerDialogHelper);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent.onClick receives the click before the helper does.
        VdsAgent.onClick(this, view);
        this.helper.onCancel(view);
    }
}
