/*
 * Binds the people-list screen's views onto the activity's fields from a root view, and sends
 * clicks on the action text to the activity's onClick. The constructor looks up each view by id
 * and fails with a message naming the field if the view is missing or has the wrong type. unbind
 * detaches the listener and clears every field. It may run only once, because a second call finds
 * target null and throws.
 */
package com.solnono.android.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FollowedPeopleActivity_ViewBinding<T extends FollowedPeopleActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can still remove the click listener after the activity's own field for
   * this view has been cleared.
   */
  private View actionView;

  @UiThread
  public FollowedPeopleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", LRecyclerView.class);
    target.ivEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'ivEmptyIcon'", ImageView.class);
    target.tvNotFollowedTips = Utils.findRequiredViewAsType(source, R.id.tv_not_followed_tips, "field 'tvNotFollowedTips'", TextView.class);
    target.tvNotFollowedAdvices = Utils.findRequiredViewAsType(source, R.id.tv_not_followed_advices, "field 'tvNotFollowedAdvices'", TextView.class);
    View view;
    // A single lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tv_followed_action, "field 'tvFollowedAction' and method 'onClick'");
    target.tvFollowedAction = Utils.castView(view, R.id.tv_followed_action, "field 'tvFollowedAction'", TextView.class);
    actionView = view;
    // The debouncing listener collapses rapid repeated taps into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick();
      }
    });
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  public void unbind() {
    FollowedPeopleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvGroups = null;
    target.ivEmptyIcon = null;
    target.tvNotFollowedTips = null;
    target.tvNotFollowedAdvices = null;
    target.tvFollowedAction = null;
    target.llEmptyView = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into a
    // released activity.
    actionView.setOnClickListener(null);
    actionView = null;


    // Clearing target last marks the binding as spent, which the null check above relies on.
    this.target = null;
  }
}
