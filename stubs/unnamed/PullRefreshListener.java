// Stand-in for the pull-progress contract of SwipeToLoadLayout's header (com.aspsine.swipetoloadlayout), which no registry serves.
package unnamed;

/**
 * Pull phases that {@link com.aspsine.swipetoloadlayout.SwipeToLoadLayout} reports to its header,
 * in this order: {@link #onReset()} when a pull starts from rest, {@link #onPullProgress} while the
 * header moves, {@link #onRefreshTriggered()} when a refresh is about to start (released past the
 * header height, or started from code), {@link #showComplete()} when the refresh ends and
 * {@link #resetState()} when the header is back at rest.
 */
public interface PullRefreshListener {
    void onReset();

    /**
     * @param pullHeight        how far the header is pulled down, in pixels
     * @param end               false while the finger drags, true once the layout moves the
     *                          header by itself (after release, or from code)
     * @param overRefreshHeight whether pullHeight has reached the header's own height
     */
    void onPullProgress(int pullHeight, boolean end, boolean overRefreshHeight);

    void onRefreshTriggered();

    void showComplete();

    void resetState();
}
