/*
 * RxJava Func1 that turns a String into whatever ChoosePostTypeActivity.uploadImage returns,
 * passing along the activity and the three lists captured at creation.
 */
package unnamed;

import com.solnono.android.ui.child.ChoosePostTypeActivity;

import java.util.ArrayList;
import rx.functions.Func1;

public final class ChoosePostTypeStringFunc implements Func1 {
  private final ChoosePostTypeActivity activity;

  private final ArrayList options;

  private final ArrayList groups;

  private final ArrayList tags;

  private ChoosePostTypeStringFunc(final ChoosePostTypeActivity activity, final ArrayList options, final ArrayList groups, final ArrayList tags) {
    this.activity = activity;
    this.options = options;
    this.groups = groups;
    this.tags = tags;
  }

  @Override
  public Object call(final Object it) {
    // The input must be a String. The lists are the references given to create(), not copies, so
    // uploadImage sees their contents as they stand when this runs.
    return ChoosePostTypeActivity.uploadImage(activity, options, groups, tags, (String) it);
  }

  public static Func1 create(final ChoosePostTypeActivity activity, final ArrayList options, final ArrayList groups, final ArrayList tags) {
    return new ChoosePostTypeStringFunc(activity, options, groups, tags);
  }
}
