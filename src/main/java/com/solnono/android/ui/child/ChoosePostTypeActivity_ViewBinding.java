/*
 * Looks up four views of ChoosePostTypeActivity in source at construction and stores them in the
 * activity's fields. unbind nulls those fields and its own reference to the target, which makes a
 * second unbind throw.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

/**
 * Binds the type list, the schools row and its text, and the publish button by id.
 */
public class ChoosePostTypeActivity_ViewBinding<T extends ChoosePostTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChoosePostTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the id is absent or the view has another
    // class; the quoted text names the field in that error.
    target.layoutTypes = Utils.findRequiredViewAsType(source, R.id.layoutTypes, "field 'layoutTypes'", LinearLayout.class);
    // Kept as a plain View, so only its presence is checked, not its class.
    target.layoutChooseSchools = Utils.findRequiredView(source, R.id.layoutChooseSchools, "field 'layoutChooseSchools'");
    target.txtSchools = Utils.findRequiredViewAsType(source, R.id.txtSchools, "field 'txtSchools'", TextView.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.btnPublish, "field 'btnPublish'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise null the fields of an already
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTypes = null;
    target.layoutChooseSchools = null;
    target.txtSchools = null;
    target.btnPublish = null;

    this.target = null;
  }
}
