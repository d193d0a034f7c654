/*
 * Extends the base web-view binding and adds only the drop-down menu field; the base binding runs
 * first, so the inherited fields are set before it.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment_ViewBinding;
import com.solnono.android.widget.dropdown.DropDownMenu;

import butterknife.internal.Utils;

public class CampaignCalenderFragment_ViewBinding<T extends CampaignCalenderFragment> extends WebViewFragment_ViewBinding<T> {
  @UiThread
  public CampaignCalenderFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenu'", DropDownMenu.class);
  }
}
