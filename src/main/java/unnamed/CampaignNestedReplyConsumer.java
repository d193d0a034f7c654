/*
 * Result callback that hands a reply result, together with the activity captured by create(), to
 * CampaignNestedReplyActivity.onReplySucceeded.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.CampaignNestedReplyActivity;

/**
 * 结果处理回调
 */
public final class CampaignNestedReplyConsumer implements ResultCallback {
  private final CampaignNestedReplyActivity activity;

  private CampaignNestedReplyConsumer(final CampaignNestedReplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // The value must be an EmptyContent; any other type fails here with a ClassCastException
    // before the activity is reached.
    CampaignNestedReplyActivity.onReplySucceeded(activity, (EmptyContent) it);
  }

  public static ResultCallback create(final CampaignNestedReplyActivity activity) {
    return new CampaignNestedReplyConsumer(activity);
  }
}
