/*
 * Sends a following count result to MainFragmentMine.onFollowingCountLoaded for the fragment fixed
 * at creation.
 */
package unnamed;

import com.solnono.android.net.response.follow.FollowersCount;
import com.solnono.android.ui.main.MainFragmentMine;


public final class MainFragmentMineFollowingCountCallback implements ResultCallback {
    private final MainFragmentMine fragment;

    private MainFragmentMineFollowingCountCallback(MainFragmentMine mainFragmentMine) {
        this.fragment = mainFragmentMine;
    }

    public static ResultCallback create(MainFragmentMine mainFragmentMine) {
        return new MainFragmentMineFollowingCountCallback(mainFragmentMine);
    }

    @Override
    public void call(Object obj) {
        // The same FollowersCount type is cast as in the follower callback and only the target
        // method differs, so swapping the two callbacks would swap the counts.
        MainFragmentMine.onFollowingCountLoaded(this.fragment, (FollowersCount) obj);
    }
}
