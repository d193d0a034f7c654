/*
 * Adapts ResultCallback to FollowedPeopleActivity.showMoreFollowers. It takes the same
 * FollowersContent argument as FollowedPeopleFollowersCallback but routes it to this other
 * handler.
 */
package unnamed;

import com.solnono.android.net.response.follow.FollowersContent;
import com.solnono.android.ui.FollowedPeopleActivity;

public final class FollowedPeopleMoreFollowersCallback implements ResultCallback {
    private final FollowedPeopleActivity activity;

    private FollowedPeopleMoreFollowersCallback(FollowedPeopleActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FollowedPeopleActivity activity) {
        return new FollowedPeopleMoreFollowersCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // An argument of another non-null type fails the cast with ClassCastException.
        FollowedPeopleActivity.showMoreFollowers(activity, (FollowersContent) arg);
    }
}
