package com.solnono.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solmero.android.widgets.MyEditText;

/**
 * The labelled input of the account steps. Its inner field carries the layout's id, so its text is
 * saved and restored with the view state.
 */
public class MyRestoreEditText extends MyEditText {
    public MyRestoreEditText(Context context) {
        super(context);
    }

    public MyRestoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRestoreEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
