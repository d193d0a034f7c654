package com.solnono.android.widget;

import android.app.Dialog;
import android.content.Context;

import com.solnono.android.R;

/**
 * Dialog for an error; BaseActivity creates one per API error.
 */
public class ErrorDialog extends Dialog {
    public ErrorDialog(Context context) {
        super(context, R.style.YQT_AlertDialog);
    }
}
