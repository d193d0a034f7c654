/*
 * Checked-change listener built for one school row. It remembers the SchoolsAdapter and that row's
 * SchoolsBean, and on each toggle passes both, with the button and its new state, to
 * SchoolsAdapter.updateSelection.
 */
package unnamed;

import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.ui.child.ChooseSchoolsActivity;

/**
 * 处理选中
 */
public final class ChooseSchoolsCheckListener implements CompoundButton.OnCheckedChangeListener {
  private final ChooseSchoolsActivity.SchoolsAdapter adapter;

  /**
   * The bean is fixed when the listener is created, so updateSelection always receives this same
   * bean.
   */
  private final FollowedSchools.SchoolsBean bean;

  private ChooseSchoolsCheckListener(final ChooseSchoolsActivity.SchoolsAdapter adapter, final FollowedSchools.SchoolsBean bean) {
    this.adapter = adapter;
    this.bean = bean;
  }

  @Override
  @Instrumented
  public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
    // GrowingIO's agent is told of the change before the adapter handles it.
    VdsAgent.onCheckedChanged(this, button, isChecked);
    ChooseSchoolsActivity.SchoolsAdapter.updateSelection(adapter, bean, button, isChecked);
  }

  public static CompoundButton.OnCheckedChangeListener create(final ChooseSchoolsActivity.SchoolsAdapter adapter, final FollowedSchools.SchoolsBean bean) {
    return new ChooseSchoolsCheckListener(adapter, bean);
  }
}
