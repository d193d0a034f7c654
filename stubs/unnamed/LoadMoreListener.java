// Stand-in for the load-more listener of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package unnamed;

/**
 * Load-more listener of {@link com.github.jdsjlzx.recyclerview.LRecyclerView}: called when a
 * scroll brings the last row of the list into view.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
