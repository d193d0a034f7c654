/*
 * Wires MyFavoriteActivity to its layout. The search bar view is stored in layoutSearch and gets a
 * debounced click listener that calls clickLayoutSearch. unbind removes both the field and the
 * listener and drops the target.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFavoriteActivity_ViewBinding<T extends MyFavoriteActivity> implements Unbinder {
    protected T target;

    private View clickView;

    @UiThread
    public MyFavoriteActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // clickView keeps its own reference to the same view, so unbind can still remove the
        // listener after the activity's field is nulled.
        clickView = target.layoutSearch = Utils.findRequiredView(view, R.id.layoutSearch, "field 'layoutSearch' and method 'clickLayoutSearch'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // DebouncingOnClickListener ignores taps that follow each other too quickly, so a
                // rapid double tap does not open two search screens.
                target.clickLayoutSearch();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layoutSearch = null;
        // Removing the listener stops a later tap from calling into the released activity.
        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
