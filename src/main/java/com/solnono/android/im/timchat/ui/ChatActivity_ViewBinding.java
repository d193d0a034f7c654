/*
 * Resolves nine views of the chat screen's header and banners by resource id, writes them into the
 * activity's fields, and nulls every one of them on unbind. Each lookup fails immediately if its
 * id is missing from the given root view or, for typed fields, if the view has another class.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtNum = Utils.findRequiredViewAsType(source, R.id.txtNum, "field 'txtNum'", TextView.class);
    target.iconMore = Utils.findRequiredViewAsType(source, R.id.iconMore, "field 'iconMore'", ImageView.class);
    target.iconNotification = Utils.findRequiredViewAsType(source, R.id.iconNotification, "field 'iconNotification'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The notification and unread layouts are fetched as plain View with no class check, so the
    // layout may use any container type for them.
    target.layoutNotification = Utils.findRequiredView(source, R.id.layoutNotification, "field 'layoutNotification'");
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txtNotification, "field 'txtNotification'", TextView.class);
    target.layoutUnread = Utils.findRequiredView(source, R.id.layout_unread, "field 'layoutUnread'");
    target.txtUnread = Utils.findRequiredViewAsType(source, R.id.txtUnread, "field 'txtUnread'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a repeated unbind throw instead
    // of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtNum = null;
    target.iconMore = null;
    target.iconNotification = null;
    target.toolbar = null;
    target.layoutNotification = null;
    target.txtNotification = null;
    target.layoutUnread = null;
    target.txtUnread = null;
  }
}
