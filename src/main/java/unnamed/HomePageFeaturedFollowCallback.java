/*
 * Binds a HomePageFeaturedFragment to a ResultCallback so a follow list result reaches the
 * fragment's static dispatchFollowLoaded, with the fragment passed explicitly.
 */
package unnamed;

import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.ui.main.HomePageFeaturedFragment;


public final class HomePageFeaturedFollowCallback implements ResultCallback {
    private final HomePageFeaturedFragment fragment;

    private HomePageFeaturedFollowCallback(HomePageFeaturedFragment homePageFeaturedFragment) {
        this.fragment = homePageFeaturedFragment;
    }

    public static ResultCallback create(HomePageFeaturedFragment homePageFeaturedFragment) {
        return new HomePageFeaturedFollowCallback(homePageFeaturedFragment);
    }

    @Override
    public void call(Object obj) {
        // The result is cast to FolloweListContent before forwarding; a result of another type
        // throws ClassCastException here.
        HomePageFeaturedFragment.dispatchFollowLoaded(this.fragment, (FolloweListContent) obj);
    }
}
