package unnamed;

/**
 * The IM friend list of the logged-in user. getInstance() after the IM login starts it; clear()
 * at logout drops it, so the next login starts with a fresh one.
 */
public class FriendshipCache {

    private static FriendshipCache instance;

    private FriendshipCache() {
    }

    public static synchronized FriendshipCache getInstance() {
        if (instance == null) {
            instance = new FriendshipCache();
        }
        return instance;
    }

    public void clear() {
        synchronized (FriendshipCache.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
