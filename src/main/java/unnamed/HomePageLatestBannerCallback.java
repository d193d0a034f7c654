/*
 * Holds one HomePageLatestFragment and forwards each ResultCallback result to its static
 * dispatchBannerLoaded, so code that only knows ResultCallback can reach the fragment.
 */
package unnamed;

import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.ui.main.HomePageLatestFragment;


public final class HomePageLatestBannerCallback implements ResultCallback {
    private final HomePageLatestFragment fragment;

    private HomePageLatestBannerCallback(HomePageLatestFragment homePageLatestFragment) {
        this.fragment = homePageLatestFragment;
    }

    public static ResultCallback create(HomePageLatestFragment homePageLatestFragment) {
        return new HomePageLatestBannerCallback(homePageLatestFragment);
    }

    @Override
    public void call(Object obj) {
        // Casting to HomePageBannerContent assumes the caller delivers that type; anything else
        // throws ClassCastException.
        HomePageLatestFragment.dispatchBannerLoaded(this.fragment, (HomePageBannerContent) obj);
    }
}
