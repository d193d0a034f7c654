package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import unnamed.ViewFinder;

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ImagePreviewActivity_ViewBinding(T target, View view) {
        this.target = target;

        // Sets the target's status_bar field from the inflated view, looked up by R.id.status_bar.
        target.status_bar = ViewFinder.findRequiredView(view, R.id.status_bar, "field 'status_bar'");
    }
}
