// Stand-in for the refresh listener of SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves.
package unnamed;

/**
 * Refresh listener of {@link com.aspsine.swipetoloadlayout.SwipeToLoadLayout}: called when the
 * user pulls past the header, or when {@code setRefreshing(true)} is called.
 */
public interface SwipeRefreshListener {
    void onRefresh();
}
