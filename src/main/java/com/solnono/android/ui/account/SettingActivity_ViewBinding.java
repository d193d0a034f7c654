/*
 * Connects the settings screen's views to a SettingActivity instance and later releases them. The
 * constructor looks up each view by id in the given source view. It stores the typed view in the
 * activity's field where one exists. For clickable items it installs a Butter Knife
 * DebouncingOnClickListener that calls the matching activity method. Every clickable view is also
 * kept in a private field so that unbind can detach its listener. unbind then clears the activity
 * fields and works only once per binding.
 */
package com.solnono.android.ui.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.SettingsItem;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; it is null exactly when the bindings
   * have already been released.
   */
  protected T target;

  /**
   * This field and the eight view fields after it are kept only so unbind can remove their click
   * listeners.
   */
  private View logoutView;

  private View cacheView;

  private View phoneView;

  private View serverView;

  private View changePasswordView;

  private View deviceIdView;

  private View contactView;

  private View aboutView;

  private View helpView;

  /**
   * Runs on the UI thread before any click can arrive; each lookup fails with the quoted
   * description if the layout lacks that id.
   */
  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so btnLogout and logoutView are the
    // same view.
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'logout'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
    logoutView = view;
    // Repeated taps close together are dropped by DebouncingOnClickListener, so logout runs once
    // per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.siCache, "field 'siCache' and method 'cleanCache'");
    target.siCache = Utils.castView(view, R.id.siCache, "field 'siCache'", SettingsItem.class);
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanCache();
      }
    });
    // The switch is only bound to a field; no listener is attached here, so its toggling is
    // handled elsewhere.
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.swNoti, "field 'aSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.siPhone, "field 'siPhone' and method 'bindPhone'");
    target.siPhone = Utils.castView(view, R.id.siPhone, "field 'siPhone'", SettingsItem.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bindPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.siServer, "field 'siServer' and method 'clickChangeServer'");
    target.siServer = Utils.castView(view, R.id.siServer, "field 'siServer'", SettingsItem.class);
    serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickChangeServer();
      }
    });
    view = Utils.findRequiredView(source, R.id.siChangePassword, "field 'siChangePassword' and method 'changePassword'");
    target.siChangePassword = Utils.castView(view, R.id.siChangePassword, "field 'siChangePassword'", SettingsItem.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changePassword();
      }
    });
    // These container views are bound without casting or listeners and remain plain View
    // references.
    target.layoutAccount = Utils.findRequiredView(source, R.id.layoutAccount, "field 'layoutAccount'");
    target.layoutMessage = Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'");
    view = Utils.findRequiredView(source, R.id.siDeviceId, "field 'siDeviceId' and method 'clickDeviceId'");
    target.siDeviceId = Utils.castView(view, R.id.siDeviceId, "field 'siDeviceId'", SettingsItem.class);
    deviceIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickDeviceId();
      }
    });
    target.layoutDev = Utils.findRequiredView(source, R.id.layoutDev, "field 'layoutDev'");
    // siContact, siAbout and siHelp only get click handlers and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.siContact, "method 'contact'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.contact();
      }
    });
    view = Utils.findRequiredView(source, R.id.siAbout, "method 'about'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.about();
      }
    });
    view = Utils.findRequiredView(source, R.id.siHelp, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.help();
      }
    });
  }

  /**
   * Calling this twice throws, because the first call leaves target null.
   */
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields lets the view tree be collected while the activity object
    // itself lives on.
    target.btnLogout = null;
    target.siCache = null;
    target.aSwitch = null;
    target.siPhone = null;
    target.siServer = null;
    target.siChangePassword = null;
    target.layoutAccount = null;
    target.layoutMessage = null;
    target.siDeviceId = null;
    target.layoutDev = null;

    // Removing each listener drops the anonymous listener, which holds the target, from the view.
    logoutView.setOnClickListener(null);
    logoutView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    serverView.setOnClickListener(null);
    serverView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    deviceIdView.setOnClickListener(null);
    deviceIdView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
