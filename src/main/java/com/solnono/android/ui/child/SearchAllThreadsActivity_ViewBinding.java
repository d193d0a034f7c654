/*
 * Binds SearchAllThreadsActivity's views for Butter Knife. The constructor looks up required views
 * by id into the target's fields and wires the close icon to closeSearch. unbind clears those
 * fields and the click listener.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchAllThreadsActivity_ViewBinding<T extends SearchAllThreadsActivity> implements Unbinder {
  protected T target;

  private android.view.View closeView;

  @UiThread
  public SearchAllThreadsActivity_ViewBinding(final T target, android.view.View source) {
    this.target = target;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", LRecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    View view = null;
    view = Utils.findRequiredView(source, R.id.iconClose, "method 'closeSearch'");
    closeView = view;
    // Butter Knife's debouncing listener drops a repeated click that arrives before the next
    // frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.closeSearch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind returns early, because the first one sets target to null.
    if (target == null) {
      return;
    }
    target.mRecyclerView = null;
    target.edtSearch = null;
    closeView.setOnClickListener(null);
    closeView = null;
    this.target = null;
  }

}
