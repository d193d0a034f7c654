/*
 * Binds the views of a WebViewActivity found under a source view onto the activity's fields, and
 * attaches debounced click handlers that call the activity's reload and getShareInfo. The
 * constructor does all lookups with the required-view helpers, which stop the binding when an id
 * is absent. unbind reverses everything and must run at most once. The three clickable views are
 * also kept here, so their listeners can be detached after the target's fields are nulled.
 */
package com.solnono.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  /**
   * Set until unbind; null means the bindings are already cleared.
   */
  protected T target;

  private View viewBtnReload;

  private View viewShareRabbit;

  private View viewShare;

  @UiThread
  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.layoutWebParent = Utils.findRequiredViewAsType(source, R.id.layoutWebParent, "field 'layoutWebParent'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the cast view and the view with
    // the listener are the same object.
    view = Utils.findRequiredView(source, R.id.btnReload, "field 'btnReload' and method 'reload'");
    target.btnReload = Utils.castView(view, R.id.btnReload, "field 'btnReload'", Button.class);
    viewBtnReload = view;
    // The debouncing base class routes the click to doClick, which forwards to the activity's
    // reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.layoutReload = Utils.findRequiredView(source, R.id.layoutReload, "field 'layoutReload'");
    target.layoutLoading = Utils.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
    // Both shareRabbit and share route to the same getShareInfo call.
    view = target.shareRabbit = Utils.findRequiredView(source, R.id.shareRabbit, "field 'shareRabbit' and method 'getShareInfo'");
    viewShareRabbit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getShareInfo();
      }
    });
    target.shareCarrot = Utils.findRequiredView(source, R.id.shareCarrot, "field 'shareCarrot'");
    view = target.share = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'getShareInfo'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getShareInfo();
      }
    });
    target.layoutShare = Utils.findRequiredView(source, R.id.layoutShare, "field 'layoutShare'");
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
    target.flLayerMask = Utils.findRequiredViewAsType(source, R.id.fl_layer_mask, "field 'flLayerMask'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check and throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.layoutWebParent = null;
    target.btnReload = null;
    target.layoutReload = null;
    target.layoutLoading = null;
    target.shareRabbit = null;
    target.shareCarrot = null;
    target.share = null;
    target.layoutShare = null;
    target.edtComment = null;
    target.tvSend = null;
    target.llComment = null;
    target.flLayerMask = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    viewBtnReload.setOnClickListener(null);
    viewBtnReload = null;
    viewShareRabbit.setOnClickListener(null);
    viewShareRabbit = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    this.target = null;
  }
}
