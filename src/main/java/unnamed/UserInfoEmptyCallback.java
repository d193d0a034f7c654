/*
 * Forwards a ResultCallback result to UserInfoActivity.dispatchAvatarUploaded for the activity
 * captured by create.
 */
package unnamed;

import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.ui.user.UserInfoActivity;


public final class UserInfoEmptyCallback implements ResultCallback {
    private final UserInfoActivity activity;

    private UserInfoEmptyCallback(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    public static ResultCallback create(UserInfoActivity userInfoActivity) {
        return new UserInfoEmptyCallback(userInfoActivity);
    }

    @Override
    public void call(Object obj) {
        // The result is cast to EmptyContent; another type throws ClassCastException, and null
        // passes through.
        UserInfoActivity.dispatchAvatarUploaded(this.activity, (EmptyContent) obj);
    }
}
