/*
 * Adapts ResultCallback to FollowedPeopleActivity.showFollowers by keeping the activity given to
 * create and handing it, with each delivered FollowersContent, to that handler.
 */
package unnamed;

import com.solnono.android.net.response.follow.FollowersContent;
import com.solnono.android.ui.FollowedPeopleActivity;

public final class FollowedPeopleFollowersCallback implements ResultCallback {
    private final FollowedPeopleActivity activity;

    private FollowedPeopleFollowersCallback(FollowedPeopleActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FollowedPeopleActivity activity) {
        return new FollowedPeopleFollowersCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // An argument of any other non-null type fails this cast with ClassCastException.
        FollowedPeopleActivity.showFollowers(activity, (FollowersContent) arg);
    }
}
