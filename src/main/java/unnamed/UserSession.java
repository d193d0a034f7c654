package unnamed;

import com.solmero.android.user.User;

public class UserSession {
    private static boolean userLoaded;
    private static String token;
    private static boolean loggedIn;
    private static User user;

    /**
     * Loads the stored user from preferences on the first call only. A null result is cached too,
     * so later calls do not reload it.
     */
    public static User getUser() {
        if (!userLoaded) {
            userLoaded = true;
            user = loadUser();
        }

        return user;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Starts the session requests are sent under (the user and its token), or ends it when both
     * are null. The user is kept in preferences under the key loadUser reads.
     */
    public static synchronized void setSession(User user, String token) {
        UserSession.user = user;
        userLoaded = true;
        UserSession.token = token;
        loggedIn = user != null;
        PreferenceUtils.putObject(AppContext.getContext(), "drUserKey", user);
    }

    private static synchronized User loadUser() {
        return (User) PreferenceUtils.get(AppContext.getContext(), "drUserKey");
    }


}
