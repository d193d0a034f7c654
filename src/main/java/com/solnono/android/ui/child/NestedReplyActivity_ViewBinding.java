/*
 * Wires the reply screen's three quote labels and its input box. The constructor finds each
 * required view by id under source and writes it into the activity's fields. unbind sets those
 * fields back to null and drops the target, so a second unbind throws.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class NestedReplyActivity_ViewBinding<T extends NestedReplyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NestedReplyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so all four must
        // be in the layout.
        target.txtQuoteContent = Utils.findRequiredViewAsType(source, R.id.txtQuoteContent, "field 'txtQuoteContent'", TextView.class);
        target.txtQuoteUserName = Utils.findRequiredViewAsType(source, R.id.txtQuoteUserName, "field 'txtQuoteUserName'", TextView.class);
        target.txtQuoteTime = Utils.findRequiredViewAsType(source, R.id.txtQuoteTime, "field 'txtQuoteTime'", TextView.class);
        target.edtQuoteReply = Utils.findRequiredViewAsType(source, R.id.edtQuoteReply, "field 'edtQuoteReply'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtQuoteContent = null;
        target.txtQuoteUserName = null;
        target.txtQuoteTime = null;
        target.edtQuoteReply = null;

        this.target = null;
    }
}
