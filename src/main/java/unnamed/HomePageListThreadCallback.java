/*
 * Forwards a thread result from ResultCallback to HomePageListFragment.onThreadsLoaded, supplying
 * the fragment captured by create.
 */
package unnamed;

import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.main.HomePageListFragment;


public final class HomePageListThreadCallback implements ResultCallback {
    private final HomePageListFragment fragment;

    private HomePageListThreadCallback(HomePageListFragment homePageListFragment) {
        this.fragment = homePageListFragment;
    }

    public static ResultCallback create(HomePageListFragment homePageListFragment) {
        return new HomePageListThreadCallback(homePageListFragment);
    }

    @Override
    public void call(Object obj) {
        // The result is cast to HomePageThreadContent; a different type throws ClassCastException,
        // and null is passed through unchanged.
        HomePageListFragment.onThreadsLoaded(this.fragment, (HomePageThreadContent) obj);
    }
}
