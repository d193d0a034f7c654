/*
 * Binds the reply screen's comment field to CampaignNestedReplyActivity and clears it on unbind. A
 * second unbind throws because target is already null.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.Utils;

public class CampaignNestedReplyActivity_ViewBinding<T extends CampaignNestedReplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CampaignNestedReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with the quoted description if the layout has no edtComment view.
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtComment = null;

    this.target = null;
  }
}
