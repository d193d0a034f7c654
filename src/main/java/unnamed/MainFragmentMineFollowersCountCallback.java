/*
 * Delivers a follower count result to MainFragmentMine.onFollowerCountLoaded for one fragment, so
 * a caller that only knows ResultCallback can reach that static method.
 */
package unnamed;

import com.solnono.android.net.response.follow.FollowersCount;
import com.solnono.android.ui.main.MainFragmentMine;


public final class MainFragmentMineFollowersCountCallback implements ResultCallback {
    private final MainFragmentMine fragment;

    private MainFragmentMineFollowersCountCallback(MainFragmentMine mainFragmentMine) {
        this.fragment = mainFragmentMine;
    }

    public static ResultCallback create(MainFragmentMine mainFragmentMine) {
        return new MainFragmentMineFollowersCountCallback(mainFragmentMine);
    }

    @Override
    public void call(Object obj) {
        // The result is cast to FollowersCount; another type throws ClassCastException, and null
        // passes through.
        MainFragmentMine.onFollowerCountLoaded(this.fragment, (FollowersCount) obj);
    }
}
