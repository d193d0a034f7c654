// Stand-in for the item listener of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package unnamed;

import android.view.View;

/**
 * Row click listener of {@link WrapperAdapter}. The position is the wrapped adapter's own position
 * (headers and the refresh row not counted).
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
