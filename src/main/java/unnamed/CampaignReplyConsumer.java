/*
 * Result callback bound to one CampaignReplyActivity; each result is cast to EmptyContent and
 * passed with that activity to the static CampaignReplyActivity.handleReplyResult.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.child.CampaignReplyActivity;

/**
 * 结果处理回调
 */
public final class CampaignReplyConsumer implements ResultCallback {
  private final CampaignReplyActivity activity;

  private CampaignReplyConsumer(final CampaignReplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(final Object it) {
    // A value that is not an EmptyContent throws ClassCastException here.
    CampaignReplyActivity.handleReplyResult(activity, (EmptyContent) it);
  }

  public static ResultCallback create(final CampaignReplyActivity activity) {
    return new CampaignReplyConsumer(activity);
  }
}
