// Stand-in for the refresh-trigger contract of SwipeToLoadLayout's header (com.aspsine.swipetoloadlayout), which no registry serves.
package unnamed;

/**
 * Implemented by the view with id {@code swipe_refresh_header} inside a
 * {@link com.aspsine.swipetoloadlayout.SwipeToLoadLayout}. {@link #showLoading()} is called when a
 * refresh starts, just before the layout's refresh listener runs.
 */
public interface RefreshHeader {
    void showLoading();
}
