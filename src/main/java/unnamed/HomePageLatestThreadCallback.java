/*
 * Routes a thread result delivered through ResultCallback to
 * HomePageLatestFragment.dispatchThreadsLoaded for the fragment fixed at creation.
 */
package unnamed;

import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.main.HomePageLatestFragment;


public final class HomePageLatestThreadCallback implements ResultCallback {
    private final HomePageLatestFragment fragment;

    private HomePageLatestThreadCallback(HomePageLatestFragment homePageLatestFragment) {
        this.fragment = homePageLatestFragment;
    }

    public static ResultCallback create(HomePageLatestFragment homePageLatestFragment) {
        return new HomePageLatestThreadCallback(homePageLatestFragment);
    }

    @Override
    public void call(Object obj) {
        // Each call forwards at once and keeps no state of its own, so the same instance can be
        // called any number of times; a result that is not a HomePageThreadContent throws
        // ClassCastException.
        HomePageLatestFragment.dispatchThreadsLoaded(this.fragment, (HomePageThreadContent) obj);
    }
}
