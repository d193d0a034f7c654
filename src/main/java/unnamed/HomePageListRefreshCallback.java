/*
 * Adapts the load-more event of a CommonRecyclerView to HomePageListFragment.reloadThreads for one
 * fragment, captured when create builds the listener.
 */
package unnamed;

import com.solnono.android.ui.main.HomePageListFragment;
import com.solnono.android.widget.scroll.CommonRecyclerView;


public final class HomePageListRefreshCallback implements CommonRecyclerView.OnLoadMoreListener {
    private final HomePageListFragment fragment;

    private HomePageListRefreshCallback(HomePageListFragment homePageListFragment) {
        this.fragment = homePageListFragment;
    }

    public static CommonRecyclerView.OnLoadMoreListener create(HomePageListFragment homePageListFragment) {
        return new HomePageListRefreshCallback(homePageListFragment);
    }

    @Override
    public void onLoadMore() {
        // The event carries no argument, so the fragment alone decides what to load.
        HomePageListFragment.reloadThreads(this.fragment);
    }
}
