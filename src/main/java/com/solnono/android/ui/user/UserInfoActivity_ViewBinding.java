/*
 * Connects the activity's annotated fields and click methods to views in its layout. The
 * constructor looks up each id, casts the view to the field's type and stores it in target. For
 * clickable rows it also attaches a debounced listener that calls the matching method. unbind
 * undoes both and may run only once. imageAvatar gets a field but no listener, and cardAvatar gets
 * a listener but no field.
 */
package com.solnono.android.ui.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.SettingsItem;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Views that hold listeners are kept here so that unbind can detach them.
   */
  private View siNickNameView;

  private View siBabyView;

  private View siGenderView;

  private View sigradeView;

  private View siBabyGenderView;

  private View cardAvatarView;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method, for use in the error when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.siNickName, "field 'siNickName' and method 'updateNickname'");
    target.siNickName = Utils.castView(view, R.id.siNickName, "field 'siNickName'", SettingsItem.class);
    siNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateNickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.sibaby, "field 'siBaby' and method 'updateBaby'");
    target.siBaby = Utils.castView(view, R.id.sibaby, "field 'siBaby'", SettingsItem.class);
    siBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBaby();
      }
    });
    view = Utils.findRequiredView(source, R.id.siGender, "field 'siGender' and method 'updateGender'");
    target.siGender = Utils.castView(view, R.id.siGender, "field 'siGender'", SettingsItem.class);
    siGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateGender();
      }
    });
    // The avatar image is only assigned; taps are handled by the cardAvatar view instead.
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.imageAvatar, "field 'imageAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sigrade, "field 'sigrade' and method 'setGrade'");
    target.sigrade = Utils.castView(view, R.id.sigrade, "field 'sigrade'", SettingsItem.class);
    sigradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.siBabyGender, "field 'siBabyGender' and method 'updateBabyGender'");
    target.siBabyGender = Utils.castView(view, R.id.siBabyGender, "field 'siBabyGender'", SettingsItem.class);
    siBabyGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBabyGender();
      }
    });
    // Bound for its click only, because the activity has no cardAvatar field.
    view = Utils.findRequiredView(source, R.id.cardAvatar, "method 'clickAvatar'");
    cardAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
  }

  /**
   * Clears the target's fields first, then detaches each listener, and finally drops target.
   * Calling it again throws IllegalStateException.
   */
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.siNickName = null;
    target.siBaby = null;
    target.siGender = null;
    target.imageAvatar = null;
    target.sigrade = null;
    target.siBabyGender = null;

    siNickNameView.setOnClickListener(null);
    siNickNameView = null;
    siBabyView.setOnClickListener(null);
    siBabyView = null;
    siGenderView.setOnClickListener(null);
    siGenderView = null;
    sigradeView.setOnClickListener(null);
    sigradeView = null;
    siBabyGenderView.setOnClickListener(null);
    siBabyGenderView = null;
    cardAvatarView.setOnClickListener(null);
    cardAvatarView = null;

    this.target = null;
  }
}
