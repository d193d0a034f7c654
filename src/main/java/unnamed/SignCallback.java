/*
 * Carries the user id of an IM signature request, so the server's answer is cast to ImSignContent
 * and passed with that id to AccountManager.loginIm.
 */
package unnamed;

import com.solnono.android.net.response.account.ImSignContent;

final class SignCallback implements ResultCallback {
    private final AccountManager manager;
    private final String userId;

    private SignCallback(AccountManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    public static ResultCallback create(AccountManager manager, String userId) {
        return new SignCallback(manager, userId);
    }

    @Override public void call(Object o) {
        manager.loginIm(userId, (ImSignContent) o);
    }
}
