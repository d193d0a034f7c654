/*
 * Binds txtRec and wires the layoutSearch view to call search() on the target. Butterknife's
 * DebouncingOnClickListener ignores a second click that comes before the first has been handled,
 * so a double tap opens search only once. Both lookups throw if their view is missing.
 */
package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainDiscoverFragment_ViewBinding<T extends MainDiscoverFragment> extends WebViewFragment_ViewBinding<T> {
  /**
   * Kept in a field so the click listener set below stays reachable through this binding.
   */
  private View layoutSearchView;

  @UiThread
  public MainDiscoverFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.txtRec = Utils.findRequiredViewAsType(source, R.id.txtRec, "field 'txtRec'", TextView.class);
    layoutSearchView = Utils.findRequiredView(source, R.id.layoutSearch, "method 'search'");
    layoutSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }
}
