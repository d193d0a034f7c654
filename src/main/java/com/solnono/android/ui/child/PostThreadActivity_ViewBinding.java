/*
 * Binds the post screen's title and content boxes, photo grid and character counter. The
 * constructor finds each required view by id under source and writes it into the activity. unbind
 * nulls those four fields and the target, so a second unbind throws IllegalStateException.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class PostThreadActivity_ViewBinding<T extends PostThreadActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PostThreadActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", EditText.class);
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'edtContent'", EditText.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edtTitle = null;
        target.edtContent = null;
        target.gridView = null;
        target.txtCount = null;

        this.target = null;
    }
}
