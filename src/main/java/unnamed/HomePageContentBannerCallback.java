/*
 * Adapts a ResultCallback to one HomePageContentFragment, captured at creation, so a banner result
 * can reach that fragment's static forwardBannersLoaded.
 */
package unnamed;

import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.ui.main.HomePageContentFragment;


public final class HomePageContentBannerCallback implements ResultCallback {
    private final HomePageContentFragment fragment;

    private HomePageContentBannerCallback(HomePageContentFragment homePageContentFragment) {
        this.fragment = homePageContentFragment;
    }

    public static ResultCallback create(HomePageContentFragment homePageContentFragment) {
        return new HomePageContentBannerCallback(homePageContentFragment);
    }

    @Override
    public void call(Object obj) {
        // The untyped result is cast to HomePageBannerContent; any other type throws
        // ClassCastException, while null passes through.
        HomePageContentFragment.forwardBannersLoaded(this.fragment, (HomePageBannerContent) obj);
    }
}
