/*
 * Binds the video, prompt, buttons and content layout onto the intro activity, and sends clicks on
 * the pass button to its pass method. The constructor fails with a message naming the field if a
 * view is missing or of the wrong type. unbind removes the pass listener and clears every field,
 * and throws if it is called again after the target has been released.
 */
package com.solnono.android.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntroductionActivity_ViewBinding<T extends IntroductionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the pass listener even after target.pass has been set to null.
   */
  private View passView;

  @UiThread
  public IntroductionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.tipPress = Utils.findRequiredView(source, R.id.tipPress, "field 'tipPress'");
    target.btnOpenApp = Utils.findRequiredViewAsType(source, R.id.btnOpenApp, "field 'btnOpenApp'", Button.class);
    View view;
    // One lookup feeds both the pass field and its click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.pass, "field 'pass' and method 'pass'");
    target.pass = Utils.castView(view, R.id.pass, "field 'pass'", Button.class);
    passView = view;
    // The debouncing listener turns a burst of taps into a single call to pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.pass();
      }
    });
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
  }

  public void unbind() {
    IntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoView = null;
    target.tipPress = null;
    target.btnOpenApp = null;
    target.pass = null;
    target.layoutContent = null;


    passView.setOnClickListener(null);
    passView = null;

    // A null target is what makes a repeated unbind throw.
    this.target = null;
  }
}
