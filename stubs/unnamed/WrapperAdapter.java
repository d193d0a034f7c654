// Stand-in for LRecyclerViewAdapter of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a list adapter and adds rows around its items: position 0 is the refresh-header row of the
 * {@link com.github.jdsjlzx.recyclerview.LRecyclerView} (zero height while not refreshing), then
 * the header views, the wrapped items, and the footer views. For example, with one header view and
 * 3 items, the items sit at positions 2..4 and a footer at 5. Changes the wrapped adapter announces
 * are passed on shifted by the rows before the items, and the {@link ItemClickListener} gets the
 * wrapped adapter's own position.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;       // + header index
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 100000;  // + footer index

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private View refreshHeader;
    private ItemClickListener itemClickListener;

    public WrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + offset(), toPosition + offset());
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    /** Sets the view shown in the refresh-header row (position 0); LRecyclerView.setAdapter calls it. */
    public void setRefreshHeader(View view) {
        refreshHeader = view;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyItemInserted(headers.size());
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    /** The first footer view, or null when there is none. */
    public View getFooterView() {
        return footers.isEmpty() ? null : footers.get(0);
    }

    List<View> getFooterViews() {
        return footers;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        notifyDataSetChanged();
    }

    /** Rows before the first wrapped item: the refresh row and the header views. */
    private int offset() {
        return 1 + headers.size();
    }

    @Override
    public int getItemCount() {
        return offset() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH;
        }
        if (position < offset()) {
            return TYPE_HEADER + position - 1;
        }
        int innerPosition = position - offset();
        if (innerPosition < inner.getItemCount()) {
            return inner.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER + innerPosition - inner.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        int innerPosition = position - offset();
        if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
            return inner.getItemId(innerPosition);
        }
        return RecyclerView.NO_ID;
    }

    private static boolean isExtraRow(int viewType) {
        return viewType >= TYPE_REFRESH && viewType < TYPE_FOOTER + 100000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isExtraRow(viewType)) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        View view;
        if (viewType == TYPE_REFRESH) {
            if (refreshHeader == null) {
                refreshHeader = new View(parent.getContext());
                refreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            view = refreshHeader;
        } else if (viewType < TYPE_FOOTER) {
            view = headers.get(viewType - TYPE_HEADER);
        } else {
            view = footers.get(viewType - TYPE_FOOTER);
        }
        // Each extra row gets its own box, so the same view can move to a new holder (the old box
        // gives it up) and the row can span every column of a staggered grid.
        FrameLayout box = new FrameLayout(parent.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            full.setFullSpan(true);
            box.setLayoutParams(full);
        } else {
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(box) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int innerPosition = position - offset();
        if (innerPosition < 0 || innerPosition >= inner.getItemCount()) {
            return;
        }
        inner.onBindViewHolder(holder, innerPosition, payloads);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition() - offset();
                    if (itemClickListener != null && p >= 0 && p < inner.getItemCount()) {
                        itemClickListener.onItemClick(v, p);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = holder.getAdapterPosition() - offset();
                    if (itemClickListener != null && p >= 0 && p < inner.getItemCount()) {
                        itemClickListener.onItemLongClick(v, p);
                    }
                    return true;
                }
            });
        }
    }
}
