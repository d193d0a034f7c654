/*
 * Binds the four views of a not-yet-joined group row (icon, name, join button and card) to the
 * holder's fields by resource id, and nulls them on unbind. A lookup fails immediately when an id
 * is absent or the view has the wrong class.
 */
package com.solnono.android.im.timchat.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class AllGroupsActivity$GroupsAdapter$NotEnteredGroupViewHolder_ViewBinding<T extends AllGroupsActivity.GroupsAdapter.NotEnteredGroupViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllGroupsActivity$GroupsAdapter$NotEnteredGroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txtGroupName, "field 'txtGroupName'", TextView.class);
    target.btnEnterGroup = Utils.findRequiredViewAsType(source, R.id.btnEnterGroup, "field 'btnEnterGroup'", Button.class);
    // The card is fetched without a class check, so any View type in the layout is accepted for
    // it.
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.txtGroupName = null;
    target.btnEnterGroup = null;
    target.card = null;
  }
}
