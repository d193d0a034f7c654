/*
 * Binds a GroupQrcodeActivity's views by id and routes the share button's click, through a
 * debouncing listener, to share. btnShare is found once and serves as both the field value and the
 * click source. It is kept in viewShare so that unbind can detach the listener. layoutQrcode is
 * bound as a plain View. unbind nulls each field and the listener, and throws if the bindings were
 * already cleared.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupQrcodeActivity_ViewBinding<T extends GroupQrcodeActivity> implements Unbinder {
  protected T target;

  private View viewShare;

  @UiThread
  public GroupQrcodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivSchoolIcon = Utils.findRequiredViewAsType(source, R.id.ivSchoolIcon, "field 'ivSchoolIcon'", ImageView.class);
    target.txtSchoolName = Utils.findRequiredViewAsType(source, R.id.txtSchoolName, "field 'txtSchoolName'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'share'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", Button.class);
    viewShare = view;
    // The listener captures target, so the button keeps the activity reachable until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View source) {
        target.share();
      }
    });
    // Bound as a plain View because the activity only snapshots it for sharing.
    target.layoutQrcode = Utils.findRequiredView(source, R.id.layoutQrcode, "field 'layoutQrcode'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSchoolIcon = null;
    target.txtSchoolName = null;
    target.ivQrCode = null;
    target.btnShare = null;
    target.layoutQrcode = null;

    viewShare.setOnClickListener(null);
    viewShare = null;

    // Cleared last here; once it is null, a second unbind throws at the check above.
    this.target = null;
  }
}
