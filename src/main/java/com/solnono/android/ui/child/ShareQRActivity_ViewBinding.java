/*
 * Butter Knife binding for ShareQRActivity. The constructor finds the share button by id and wires
 * it to shareQr through a debouncing listener. unbind removes that listener and drops the target,
 * and calling unbind a second time throws.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareQRActivity_ViewBinding<T extends ShareQRActivity> implements Unbinder {
  protected T target;

  private View shareQrView;

  @UiThread
  public ShareQRActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_share_qr, "method 'shareQr'");
    shareQrView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one burst of
    // taps starts one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.shareQr();
      }
    });
  }

  @Override
  public void unbind() {
    // A cleared target means unbind already ran.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    shareQrView.setOnClickListener(null);
    shareQrView = null;

    this.target = null;
  }
}
