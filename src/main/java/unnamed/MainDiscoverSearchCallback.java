/*
 * Connects a ResultCallback to one MainDiscoverFragment so a search recommendation result reaches
 * the static onRecommendReceived along with that fragment.
 */
package unnamed;

import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.ui.main.MainDiscoverFragment;


public final class MainDiscoverSearchCallback implements ResultCallback {
    private final MainDiscoverFragment fragment;

    private MainDiscoverSearchCallback(MainDiscoverFragment mainDiscoverFragment) {
        this.fragment = mainDiscoverFragment;
    }

    public static ResultCallback create(MainDiscoverFragment mainDiscoverFragment) {
        return new MainDiscoverSearchCallback(mainDiscoverFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast to SearchRecContent throws ClassCastException if the caller delivers another
        // type; null passes through.
        MainDiscoverFragment.onRecommendReceived(this.fragment, (SearchRecContent) obj);
    }
}
