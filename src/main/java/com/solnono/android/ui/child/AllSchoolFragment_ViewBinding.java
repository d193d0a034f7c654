/*
 * Extends the base web-view binding for AllSchoolFragment with the drop-down menu field and the
 * followed-schools entry, whose debounced clicks call gotoFollowedSchools.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment_ViewBinding;
import com.solnono.android.widget.dropdown.DropDownMenu;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AllSchoolFragment_ViewBinding<T extends AllSchoolFragment> extends WebViewFragment_ViewBinding<T> {
  private View layoutFollowedSchoolsView;

  @UiThread
  public AllSchoolFragment_ViewBinding(final T target, View source) {
    // The base binding runs first, so the inherited web-view fields are set before these.
    super(target, source);

    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenu'", DropDownMenu.class);
    target.layoutFollowedSchools = Utils.findRequiredView(source, R.id.layoutFollowedSchools, "field 'layoutFollowedSchools' and method 'gotoFollowedSchools'");
    // Kept in its own field as the view whose click listener this binding installed.
    layoutFollowedSchoolsView = target.layoutFollowedSchools;
    layoutFollowedSchoolsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoFollowedSchools();
      }
    });
  }
}
