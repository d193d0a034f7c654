package unnamed;

import com.solnono.android.ui.FollowedPeopleActivity;

/**
 * Adapts FollowedPeopleActivity.loadMore to LoadMoreListener. Keeps a strong reference to the activity
 * for its lifetime.
 */
public final class FollowedPeopleLoadMoreAction implements LoadMoreListener {
    private final FollowedPeopleActivity activity;

    private FollowedPeopleLoadMoreAction(FollowedPeopleActivity activity) {
        this.activity = activity;
    }

    public static LoadMoreListener create(FollowedPeopleActivity activity) {
        return new FollowedPeopleLoadMoreAction(activity);
    }

    @Override
    public void onLoadMore() {
        FollowedPeopleActivity.loadMore(activity);
    }
}
