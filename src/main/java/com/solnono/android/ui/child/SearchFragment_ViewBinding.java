/*
 * Butter Knife binding for SearchFragment: the parent binding runs first, then the fragment's web
 * view is found by id and stored in scrollWebView.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment_ViewBinding;
import com.solnono.android.widget.ScrollWebView;

import butterknife.internal.Utils;

public class SearchFragment_ViewBinding<T extends SearchFragment> extends WebViewFragment_ViewBinding<T> {
  @UiThread
  public SearchFragment_ViewBinding(T target, View source) {
    super(target, source);

    // The lookup throws if the layout has no view with this id or if that view is not a
    // ScrollWebView.
    target.scrollWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'scrollWebView'", ScrollWebView.class);
  }
}
