/*
 * Binds the link screen's WebView: the constructor finds the required view by id and stores it on
 * the activity, and unbind clears that field and the target, throwing if called twice.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class OutSideLinkActivity_ViewBinding<T extends OutSideLinkActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OutSideLinkActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;

        this.target = null;
    }
}
