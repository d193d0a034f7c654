/*
 * Wraps a HomePageFeaturedFragment in a ResultCallback that forwards a thread result to the static
 * dispatchThreadsLoaded, passing the captured fragment as its first argument.
 */
package unnamed;

import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.main.HomePageFeaturedFragment;


public final class HomePageFeaturedThreadCallback implements ResultCallback {
    private final HomePageFeaturedFragment fragment;

    private HomePageFeaturedThreadCallback(HomePageFeaturedFragment homePageFeaturedFragment) {
        this.fragment = homePageFeaturedFragment;
    }

    public static ResultCallback create(HomePageFeaturedFragment homePageFeaturedFragment) {
        return new HomePageFeaturedThreadCallback(homePageFeaturedFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast to HomePageThreadContent fails with ClassCastException for any other result
        // type; null is passed on.
        HomePageFeaturedFragment.dispatchThreadsLoaded(this.fragment, (HomePageThreadContent) obj);
    }
}
