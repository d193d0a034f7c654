/*
 * Binds the two bottom-banner views of BaseFragment: the constructor fills both fields from the
 * source view, and unbind clears them. Utils.findRequiredView throws when a view is missing, and
 * findRequiredViewAsType also throws when the view is not a TextView.
 */
package com.solnono.android.base;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {

    protected T target;

    @UiThread
    public BaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.bottomBanner = Utils.findRequiredView(source, R.id.layoutBottomBanner, "field 'bottomBanner'");
        target.txtBottomBannerTitle = Utils.findRequiredViewAsType(source, R.id.txtBottomBannerTitle, "field 'txtBottomBannerTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and does nothing.
        if (target == null) {
            return;
        }
        target.bottomBanner = null;
        target.txtBottomBannerTitle = null;
        this.target = null;
    }

}
