package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment_ViewBinding;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class MainDiscoverFragment_ViewBinding<T extends MainDiscoverFragment> extends WebViewFragment_ViewBinding<T> {
  private View layoutSearchView;

  @UiThread
  public MainDiscoverFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.txtRec = ViewFinder.findRequiredViewAsType(source, R.id.txtRec, "field 'txtRec'", TextView.class);
    // Clicks on layoutSearch call target.search(). The view is kept in a field alongside the
    // binding.
    layoutSearchView = ViewFinder.findRequiredView(source, R.id.layoutSearch, "method 'search'");
    layoutSearchView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }
}
