/*
 * Binds a GroupProfileActivity's views from a source view tree, sends three clicks to its methods,
 * and undoes both in unbind. The constructor looks up each required view by id and casts it where
 * the field has a concrete type. It keeps the three clickable views in private fields so that
 * unbind can detach their listeners later. Clicks pass through debouncing listeners to enterGroup,
 * setting and siQr on the target. unbind works once: a second call finds target null and throws.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.SettingsItem;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupProfileActivity_ViewBinding<T extends GroupProfileActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  private View viewEnterGroup;

  private View viewSetting;

  /**
   * This view has no field on the activity, so this is the only reference unbind can use to remove
   * its listener.
   */
  private View viewSiQr;

  @UiThread
  public GroupProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.siNotification = Utils.findRequiredViewAsType(source, R.id.siNotification, "field 'siNotification'", SettingsItem.class);
    target.siSelfInfo = Utils.findRequiredViewAsType(source, R.id.siSelfInfo, "field 'siSelfInfo'", SettingsItem.class);
    target.siMember = Utils.findRequiredViewAsType(source, R.id.siMember, "field 'siMember'", SettingsItem.class);
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txtNotification, "field 'txtNotification'", TextView.class);
    // The view is looked up once and serves as both the field value and the click source; castView
    // then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.btnEnterGroup, "field 'btnEnterGroup' and method 'enterGroup'");
    target.btnEnterGroup = Utils.castView(view, R.id.btnEnterGroup, "field 'btnEnterGroup'", Button.class);
    viewEnterGroup = view;
    // The anonymous listener captures target, so it keeps the activity reachable until unbind
    // clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View source) {
        target.enterGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'setting'");
    target.ivSetting = view;
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View source) {
        target.setting();
      }
    });
    // Only the click is bound here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.siQr, "method 'siQr'");
    viewSiQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View source) {
        target.siQr();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a later call fails the null check above.
    this.target = null;

    target.siNotification = null;
    target.siSelfInfo = null;
    target.siMember = null;
    target.txtNotification = null;
    target.btnEnterGroup = null;
    target.ivSetting = null;

    // Removing the listeners drops the captured references to the activity held by the views.
    viewEnterGroup.setOnClickListener(null);
    viewEnterGroup = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewSiQr.setOnClickListener(null);
    viewSiQr = null;
  }
}
