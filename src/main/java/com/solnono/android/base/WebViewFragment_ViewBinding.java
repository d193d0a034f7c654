/*
 * Binds the views of WebViewFragment's layout to its fields and sends clicks on btnReload to
 * reload(). Each lookup is required, so a missing view id fails when the binding is built, not
 * later in the fragment.
 */
package com.solnono.android.base;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewFragment_ViewBinding<T extends WebViewFragment> extends BaseFragment_ViewBinding<T> {
  private View reloadView;

  @UiThread
  public WebViewFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.webview = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'webview'", WebView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.txtCustomTitle = Utils.findRequiredViewAsType(source, R.id.txtCustomTitle, "field 'txtCustomTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnReload, "field 'btnReload' and method 'reload'");
    target.btnReload = Utils.castView(view, R.id.btnReload, "field 'btnReload'", Button.class);
    reloadView = view;
    // The debouncing listener drops rapid repeat clicks, so repeated taps do not start several
    // reloads back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
    target.layoutReload = Utils.findRequiredView(source, R.id.layoutReload, "field 'layoutReload'");
  }
}
