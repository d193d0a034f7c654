/*
 * Generic RecyclerView adapter base that keeps its rows in a protected list and tells the
 * RecyclerView about each add, removal or clear so it can animate or redraw. View creation and
 * binding do nothing here, so rows only appear through a subclass that overrides them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected ArrayList<T> items = new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void addItems(Collection<T> collection) {
        int itemCount = this.items.size();
        // The inserted range starts at the old size; for example, 3 rows plus 2 new ones notifies
        // positions 3 and 4. An empty collection makes addAll return false, so nothing is
        // notified.
        if (this.items.addAll(collection)) {
            notifyItemRangeInserted(itemCount, collection.size());
        }
    }

    public void removeItem(int index) {
        // Only the empty list is guarded; on a non-empty list an index outside 0 to size-1 still
        // throws from ArrayList.remove before any notification.
        if (this.items.size() > 0) {
            this.items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clearItems() {
        this.items.clear();
        // A full-set change is reported because every position has gone at once.
        notifyDataSetChanged();
    }
}
