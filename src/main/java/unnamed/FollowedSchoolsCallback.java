/*
 * Adapts ResultCallback to FollowedSchoolsActivity.dispatchSchools by keeping the activity given
 * to create and passing it, with each delivered FollowedSchools result, to that handler.
 */
package unnamed;

import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.ui.FollowedSchoolsActivity;

public final class FollowedSchoolsCallback implements ResultCallback {
    private final FollowedSchoolsActivity activity;

    private FollowedSchoolsCallback(FollowedSchoolsActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FollowedSchoolsActivity activity) {
        return new FollowedSchoolsCallback(activity);
    }

    @Override
    public void call(Object arg) {
        // An argument of another non-null type fails here with ClassCastException.
        FollowedSchoolsActivity.dispatchSchools(activity, (FollowedSchools) arg);
    }
}
