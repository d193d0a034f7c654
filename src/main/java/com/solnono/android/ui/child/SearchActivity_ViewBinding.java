/*
 * Connects each bound field of the search screen to the view with the matching id in the inflated
 * layout, and clears them all on unbind.
 */
package com.solnono.android.ui.child;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnono.android.R;
import com.solnono.android.widget.SettingsItem;
import com.solnono.android.widget.TagLayout;

import butterknife.internal.Utils;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view is not of the given type, so
    // every one of these views must exist in the layout.
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'edtContent'", EditText.class);
    target.historyTag = Utils.findRequiredViewAsType(source, R.id.tags, "field 'historyTag'", TagLayout.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.youWantTags, "field 'searchTag'", TagLayout.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'searchContainer'", FrameLayout.class);
    target.layoutRec = Utils.findRequiredViewAsType(source, R.id.layoutRec, "field 'layoutRec'", LinearLayout.class);
    target.layoutRecLeft = Utils.findRequiredViewAsType(source, R.id.layoutRecLeft, "field 'layoutRecLeft'", LinearLayout.class);
    target.layoutRecRight = Utils.findRequiredViewAsType(source, R.id.layoutRecRight, "field 'layoutRecRight'", LinearLayout.class);
    target.layout_history = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layout_history'", LinearLayout.class);
    target.siHistory = Utils.findRequiredViewAsType(source, R.id.siHistory, "field 'siHistory'", SettingsItem.class);
    target.deleteHistory = Utils.findRequiredViewAsType(source, R.id.deleteHistory, "field 'deleteHistory'", TextView.class);
    target.layoutHistoryFrame = Utils.findRequiredViewAsType(source, R.id.layoutHistoryFrame, "field 'layoutHistoryFrame'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is set back to null so the activity no longer holds references to the old
    // views.
    target.edtContent = null;
    target.historyTag = null;
    target.searchTag = null;
    target.searchContainer = null;
    target.layoutRec = null;
    target.layoutRecLeft = null;
    target.layoutRecRight = null;
    target.layout_history = null;
    target.siHistory = null;
    target.deleteHistory = null;
    target.layoutHistoryFrame = null;

    this.target = null;
  }
}
