package com.solnono.android;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rgMainTabs = Utils.findRequiredViewAsType(source, R.id.rgMainTabs, "field 'rgMainTabs'", RadioGroup.class);
        target.txtMessageBadge = Utils.findRequiredViewAsType(source, R.id.txtMessageBadge, "field 'txtMessageBadge'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rgMainTabs = null;
        target.txtMessageBadge = null;

        this.target = null;
    }
}
