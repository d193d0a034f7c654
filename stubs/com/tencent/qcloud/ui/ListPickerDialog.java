// Stand-in for the TIM demo module's ListPickerDialog (com.tencent.qcloud.ui; not served by any
// registry): a dialog that offers a list of choices.
package com.tencent.qcloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * Shows items; a tap hands the chosen index to the listener and closes the dialog.
 */
public class ListPickerDialog extends DialogFragment {
    private String[] items;
    private DialogInterface.OnClickListener listener;

    public void show(String[] items, FragmentManager manager, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
        show(manager, "ListPickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(items, listener).create();
    }
}
