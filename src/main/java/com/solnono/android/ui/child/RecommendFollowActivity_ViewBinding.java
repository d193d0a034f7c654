/*
 * Connects the activity's recyclerView and swipeToLoadLayout fields to the views with ids
 * swipe_target and swipeToLoadLayout inside a source view, and clears them again. The constructor
 * looks up each view as a required view of the given type. unbind sets both fields and the target
 * to null, so calling unbind a second time throws IllegalStateException.
 */
package com.solnono.android.ui.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.R;
import com.solnono.android.widget.scroll.CommonRecyclerView;

import butterknife.internal.Utils;

public class RecommendFollowActivity_ViewBinding<T extends RecommendFollowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendFollowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", CommonRecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeToLoadLayout = null;

    this.target = null;
  }
}
