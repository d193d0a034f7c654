/*
 * Connects MainFragmentMine's profile header and menu rows to its fields and click methods, after
 * the base binding has handled its own part. Each row is looked up as required and kept in a
 * private field. It gets a DebouncingOnClickListener that calls the matching target method. unbind
 * runs the base unbind, then nulls the fragment's fields and detaches and forgets every row
 * listener.
 */
package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of MainFragmentMine's layout into the target's fields and wires its menu rows to
 * the click handlers.
 */
public class MainFragmentMine_ViewBinding<T extends MainFragmentMine> extends BaseFragment_ViewBinding<T> {
  private View clickMyThreadsView;
  private View clickMyActivitiesView;
  private View clickMyFavoriteView;
  private View clickSettingView;
  private View clickLoginView;
  private View clickFollowView;
  private View clickQrView;
  private View clickMyFollowedView;
  private View clickFollowedMeView;

  @UiThread
  public MainFragmentMine_ViewBinding(final T target, View source) {
    // The base binding runs first and holds the target that unbind reads back.
    super(target, source);

    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.imageAvatar, "field 'imageAvatar'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    // Kept as a plain View; only its presence is checked.
    target.layoutMine = Utils.findRequiredView(source, R.id.layoutMine, "field 'layoutMine'");
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.llFollowed = Utils.findRequiredViewAsType(source, R.id.llFollowed, "field 'llFollowed'", LinearLayout.class);
    target.tvFollowedMe = Utils.findRequiredViewAsType(source, R.id.tvFollowedMe, "field 'tvFollowedMe'", TextView.class);
    target.tvMyFollowed = Utils.findRequiredViewAsType(source, R.id.tvMyFollowed, "field 'tvMyFollowed'", TextView.class);
    // One local is reused for each row. The private field per row is what lets unbind detach that
    // row's listener later.
    View view;
    view = Utils.findRequiredView(source, R.id.layoutMyThreads, "method 'clickMyThreads'");
    clickMyThreadsView = view;
    // Butter Knife's debouncing listener ignores further taps until the main thread re-enables
    // clicks, so a double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyThreads();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMyActivities, "method 'clickMyActivities'");
    clickMyActivitiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyActivities();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMyFavorite, "method 'clickMyFavorite'");
    clickMyFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSetting, "method 'clickSetting'");
    clickSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    // One lookup serves both a field and a click: the same view becomes target.layoutAvatar and
    // the login row. The error text names both uses.
    view = Utils.findRequiredView(source, R.id.layoutAvatar, "field 'layoutAvatar' and method 'clickLogin'");
    target.layoutAvatar = view;
    clickLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFollowSchools, "method 'clickFollow'");
    clickFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutQr, "method 'clickQr'");
    clickQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQr();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMyFollowed, "method 'clickMyFollowed'");
    clickMyFollowedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyFollowed();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFollowedMe, "method 'clickFollowedMe'");
    clickFollowedMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowedMe();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind; target is held in a local because the fields below are
    // cleared through it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The base unbind runs before this class clears its own fields.
    super.unbind();

    target.btnLogin = null;
    target.imageAvatar = null;
    target.txtName = null;
    target.layoutMine = null;
    // Cleared with the other fields even though it was bound together with the login click; its
    // listener is detached separately below.
    target.layoutAvatar = null;
    target.ivGender = null;
    target.llFollowed = null;
    target.tvFollowedMe = null;
    target.tvMyFollowed = null;

    // Each row's listener is removed before its field is nulled, so the views no longer hold
    // listeners that reference the fragment.
    clickMyThreadsView.setOnClickListener(null);
    clickMyThreadsView = null;
    clickMyActivitiesView.setOnClickListener(null);
    clickMyActivitiesView = null;
    clickMyFavoriteView.setOnClickListener(null);
    clickMyFavoriteView = null;
    clickSettingView.setOnClickListener(null);
    clickSettingView = null;
    clickLoginView.setOnClickListener(null);
    clickLoginView = null;
    clickFollowView.setOnClickListener(null);
    clickFollowView = null;
    clickQrView.setOnClickListener(null);
    clickQrView = null;
    clickMyFollowedView.setOnClickListener(null);
    clickMyFollowedView = null;
    clickFollowedMeView.setOnClickListener(null);
    clickFollowedMeView = null;
  }
}
