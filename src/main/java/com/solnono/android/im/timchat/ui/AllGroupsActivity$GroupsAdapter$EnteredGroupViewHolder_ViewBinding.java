/*
 * Looks up the six views of a joined-group row inside the given item view and assigns them to the
 * holder's fields, then clears them again on unbind. The constructor needs a non-null holder and a
 * row that contains every id. A missing id or a view of the wrong class fails the lookup at once,
 * and the quoted field name identifies it in the error.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class AllGroupsActivity$GroupsAdapter$EnteredGroupViewHolder_ViewBinding<T extends AllGroupsActivity.GroupsAdapter.EnteredGroupViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllGroupsActivity$GroupsAdapter$EnteredGroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'ivIcon'", ImageView.class);
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtGroupName'", TextView.class);
    target.txtLastMessage = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'txtLastMessage'", TextView.class);
    target.txtLastTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'txtLastTime'", TextView.class);
    target.txtNumNotRead = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'txtNumNotRead'", TextView.class);
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null; clearing it before nulling
    // the fields marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.txtGroupName = null;
    target.txtLastMessage = null;
    target.txtLastTime = null;
    target.txtNumNotRead = null;
    target.card = null;
  }
}
