/*
 * Binds NearlySchoolActivity's view fields and click handlers to views found in a source view, and
 * undoes all of it in unbind. The constructor looks up each view by id, failing with the quoted
 * field or method name if a view is missing. It routes the two buttons to likeAll and openLocation
 * through debouncing listeners that drop rapid repeat clicks. unbind nulls the fields, detaches
 * the listeners and clears target, so a second call throws.
 */
package com.solnono.android.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NearlySchoolActivity_ViewBinding<T extends NearlySchoolActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View btnLikeAllView;

  private View btnOpenLocationView;

  @UiThread
  public NearlySchoolActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.listSchools = Utils.findRequiredViewAsType(source, R.id.listSchools, "field 'listSchools'", RecyclerView.class);
    target.txtCurrentLocation = Utils.findRequiredViewAsType(source, R.id.txtCurrentLocation, "field 'txtCurrentLocation'", TextView.class);
    target.layoutNearSchools = Utils.findRequiredView(source, R.id.layout_nearestSchools, "field 'layoutNearSchools'");
    target.layoutNoLocation = Utils.findRequiredView(source, R.id.layoutNoLocation, "field 'layoutNoLocation'");
    target.layoutNoSchools = Utils.findRequiredView(source, R.id.layoutNoSchools, "field 'layoutNoSchools'");
    target.txtErrorInfo = Utils.findRequiredViewAsType(source, R.id.txtErrorInfo, "field 'txtErrorInfo'", TextView.class);
    btnLikeAllView = Utils.findRequiredView(source, R.id.btnLikeAll, "method 'likeAll'");
    btnLikeAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.likeAll();
      }
    });
    btnOpenLocationView = Utils.findRequiredView(source, R.id.btnOpenLocation, "method 'openLocation'");
    btnOpenLocationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openLocation();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listSchools = null;
    target.txtCurrentLocation = null;
    target.layoutNearSchools = null;
    target.layoutNoLocation = null;
    target.layoutNoSchools = null;
    target.txtErrorInfo = null;

    btnLikeAllView.setOnClickListener(null);
    btnLikeAllView = null;
    btnOpenLocationView.setOnClickListener(null);
    btnOpenLocationView = null;

    this.target = null;
  }
}
