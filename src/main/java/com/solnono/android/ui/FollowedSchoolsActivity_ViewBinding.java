/*
 * Binds the school list and the content and empty layouts onto the followed-schools activity, and
 * routes clicks on the add button to addFollow. unbind removes the listener and clears the fields,
 * and throws if it is called a second time.
 */
package com.solnono.android.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FollowedSchoolsActivity_ViewBinding<T extends FollowedSchoolsActivity> implements Unbinder {
  protected T target;

  /**
   * The add button has no field on the activity, so this is the only reference through which
   * unbind can detach its listener.
   */
  private View addFollowView;

  @UiThread
  public FollowedSchoolsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rcvSchools = Utils.findRequiredViewAsType(source, R.id.rcvSchools, "field 'rcvSchools'", RecyclerView.class);
    // These are looked up as plain Views, because the activity declares both fields as View.
    target.layoutNoSchools = Utils.findRequiredView(source, R.id.layoutNoSchools, "field 'layoutNoSchools'");
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    View view;
    view = Utils.findRequiredView(source, R.id.btnAddFollow, "method 'addFollow'");
    addFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.addFollow();
      }
    });
  }

  public void unbind() {
    FollowedSchoolsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcvSchools = null;
    target.layoutNoSchools = null;
    target.layoutContent = null;


    // The listener is removed before the reference is dropped, so the button no longer calls a
    // released activity.
    addFollowView.setOnClickListener(null);
    addFollowView = null;

    this.target = null;
  }
}
