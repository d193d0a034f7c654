/*
 * Fills CampaignReplyActivity's four view fields by id from the given source view and clears them
 * again on unbind.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class CampaignReplyActivity_ViewBinding<T extends CampaignReplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CampaignReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or a wrong type fails here instead of leaving a
    // null field.
    target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", EditText.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'edtContent'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
  }

  @Override
  @UiThread
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtTitle = null;
    target.edtContent = null;
    target.gridView = null;
    target.txtCount = null;

    this.target = null;
  }
}
