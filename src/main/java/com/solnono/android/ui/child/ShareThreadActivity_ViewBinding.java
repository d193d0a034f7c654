/*
 * Wires ShareThreadActivity's views when the activity is created and clears them again on unbind.
 * The constructor assigns the required rv, layoutContent and layoutEmpty fields and attaches a
 * debounced click on layoutSearch that calls search(). unbind nulls those fields, removes the
 * listener and drops the target.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareThreadActivity_ViewBinding<T extends ShareThreadActivity> implements Unbinder {
  protected T target;

  private View layoutSearchView;

  @UiThread
  public ShareThreadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    View view;
    view = Utils.findRequiredView(source, R.id.layoutSearch, "method 'search'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rv = null;
    target.layoutContent = null;
    target.layoutEmpty = null;

    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;

    this.target = null;
  }
}
