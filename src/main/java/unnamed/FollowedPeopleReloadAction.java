package unnamed;

import com.solnono.android.ui.FollowedPeopleActivity;

/**
 * Adapts FollowedPeopleActivity.reload to RefreshListener. Keeps a strong reference to the activity
 * for its lifetime.
 */
public final class FollowedPeopleReloadAction implements RefreshListener {
    private final FollowedPeopleActivity activity;

    private FollowedPeopleReloadAction(FollowedPeopleActivity activity) {
        this.activity = activity;
    }

    public static RefreshListener create(FollowedPeopleActivity activity) {
        return new FollowedPeopleReloadAction(activity);
    }

    @Override
    public void onRefresh() {
        FollowedPeopleActivity.reload(activity);
    }
}
