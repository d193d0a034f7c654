/*
 * A package-private click listener that forwards the finish view's click to
 * PickerDialogHelper.onFinish, which reports the current selection and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


final class PickerFinishClickListener implements View.OnClickListener {
    private final PickerDialogHelper helper;

    private PickerFinishClickListener(PickerDialogHelper pickerDialogHelper) {
        this.helper = pickerDialogHelper;
    }

    public static View.OnClickListener create(PickerDialogHelper pickerDialogHelper) {
        return new PickerFinishClickListener(pickerDialogHelper);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent.onClick sees the click before the helper handles it.
        VdsAgent.onClick(this, view);
        this.helper.onFinish(view);
    }
}
