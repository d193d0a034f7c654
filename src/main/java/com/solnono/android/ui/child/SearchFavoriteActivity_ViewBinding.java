/*
 * Butter Knife view binding for SearchFavoriteActivity. The constructor finds the list and the
 * search field by id and puts them into the activity's fields. It also wires the close icon to
 * closeSearch through a debouncing listener. unbind clears those fields and that listener, and
 * calling it a second time throws.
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

public class SearchFavoriteActivity_ViewBinding<T extends SearchFavoriteActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View closeView;

  @UiThread
  public SearchFavoriteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", LRecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iconClose, "method 'closeSearch'");
    closeView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // closeSearch runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.closeSearch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.edtSearch = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
