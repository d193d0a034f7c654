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

    private static synchronized User loadUser() {
        return (User) PreferenceUtils.get(AppContext.getContext(), "drUserKey");
    }


}
