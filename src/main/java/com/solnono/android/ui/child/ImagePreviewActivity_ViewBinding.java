/*
 * Binds the image preview screen's views to its activity. The constructor finds the status bar
 * view and the image ViewPager in the given root view and stores them in the activity's fields.
 * unbind clears those fields and the stored target.
 */
package com.solnono.android.ui.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ImagePreviewActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.status_bar = Utils.findRequiredView(view, R.id.status_bar, "field 'status_bar'");
        target.vpImages = Utils.findRequiredViewAsType(view, R.id.vpImages, "field 'vpImages'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.status_bar = null;
        target.vpImages = null;

        this.target = null;
    }
}
