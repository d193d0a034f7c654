/*
 * Connects the grade screen's views to EduLevelChooseActivity. It fills rgLevel and gives each of
 * the six grade buttons a debounced click listener that passes its own grade number. unbind clears
 * the field and the listeners and may run only once.
 */
package com.solnono.android.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.solnono.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the grade group; a tap on the n-th grade calls chooseLevel(n).
 */
public class EduLevelChooseActivity_ViewBinding<T extends EduLevelChooseActivity> implements Unbinder {
  /**
   * Order matters: index i is grade i + 1, so rbLevel3 at index 2 reports grade 3.
   */
  private static final int[] LEVEL_IDS = {R.id.rbLevel1, R.id.rbLevel2, R.id.rbLevel3, R.id.rbLevel4, R.id.rbLevel5, R.id.rbLevel6};

  protected T target;

  private View[] levelViews = new View[LEVEL_IDS.length];

  @UiThread
  public EduLevelChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rgLevel = Utils.findRequiredViewAsType(source, R.id.rgLevel, "field 'rgLevel'", RadioGroup.class);
    for (int i = 0; i < LEVEL_IDS.length; i++) {
      // A fresh final local each pass, so each listener keeps its own grade rather than the loop's
      // last value.
      final int grade = i + 1;
      levelViews[i] = Utils.findRequiredView(source, LEVEL_IDS[i], "method 'chooseLevel'");
      levelViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.chooseLevel(grade);
        }
      });
    }
  }

  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgLevel = null;

    for (int i = 0; i < levelViews.length; i++) {
      levelViews[i].setOnClickListener(null);
      levelViews[i] = null;
    }

    this.target = null;
  }
}
