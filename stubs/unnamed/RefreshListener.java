// Stand-in for the pull-to-refresh listener of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package unnamed;

/**
 * Pull-to-refresh listener of {@link com.github.jdsjlzx.recyclerview.LRecyclerView}: called when
 * the user pulls the list down past the header, or when {@code setRefreshing(true)} is called.
 */
public interface RefreshListener {
    void onRefresh();
}
