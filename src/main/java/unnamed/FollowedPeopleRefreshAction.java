package unnamed;

import com.solnono.android.ui.FollowedPeopleActivity;

/**
 * Adapts FollowedPeopleActivity.refresh to RefreshAction. Keeps a strong reference to the activity
 * for its lifetime.
 */
public final class FollowedPeopleRefreshAction implements RefreshAction {
    private final FollowedPeopleActivity activity;

    private FollowedPeopleRefreshAction(FollowedPeopleActivity activity) {
        this.activity = activity;
    }

    public static RefreshAction create(FollowedPeopleActivity activity) {
        return new FollowedPeopleRefreshAction(activity);
    }

    @Override
    public void onLoadMore() {
        FollowedPeopleActivity.refresh(activity);
    }
}
