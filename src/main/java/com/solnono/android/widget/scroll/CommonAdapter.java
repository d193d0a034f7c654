/*
 * Wraps a subclass's data items in a RecyclerView adapter that always adds one load-more footer as
 * the last position. Subclasses supply the data count, view types, holder creation and binding.
 * This class sends position getItemCount()-1 to the footer and every other position to those
 * hooks. The footer's text follows the stored LoadMoreState, and setLayoutManagerType must be
 * called to match the attached layout manager before staggered footers are bound.
 */
package com.solnono.android.widget.scroll;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.R;

public abstract class CommonAdapter extends RecyclerView.Adapter {

    public enum LayoutManagerType {
        Linear,
        Stagger
    }

    /**
     * Starts at SCROLL_TO_LOAD; the scrolling view reads it to decide whether to ask for more
     * data.
     */
    private LoadMoreState loadMoreState;

    private LayoutManagerType layoutManagerType;

    public CommonAdapter() {
        loadMoreState = LoadMoreState.SCROLL_TO_LOAD;
        layoutManagerType = LayoutManagerType.Linear;
    }

    /**
     * Must match the layout manager actually attached: Stagger makes binding cast the footer text
     * view's layout params to the staggered type, and that cast throws if they are another type.
     */
    public void setLayoutManagerType(LayoutManagerType layoutManagerType) {
        this.layoutManagerType = layoutManagerType;
    }


    public LoadMoreState getLoadMoreState() {
        return loadMoreState;
    }

    public void setLoadMoreState(LoadMoreState loadMoreState) {
        this.loadMoreState = loadMoreState;
        // Rebinds only the footer position, so its text shows the new state without refreshing
        // data rows.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // the last item is always the load-more footer
        if (position == getItemCount() - 1) {
            // Reserved footer view type. onCreateViewHolder checks the same value, so data view
            // types from getDataItemViewType must never use it.
            return 2333;
        }

        return getDataItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2333) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == getItemCount() - 1 && holder instanceof LoadMoreViewHolder) {
            // With no data the count is 1, and the footer's text is hidden so an empty list shows
            // no prompt.
            if (getItemCount() == 1) {
                ((LoadMoreViewHolder) holder).loadMoreTextView.setVisibility(View.GONE);
            } else {
                ((LoadMoreViewHolder) holder).loadMoreTextView.setVisibility(View.VISIBLE);
                if (layoutManagerType == LayoutManagerType.Stagger) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) ((LoadMoreViewHolder) holder).loadMoreTextView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
                // Any state other than SCROLL_TO_LOAD and LOADING, that is NO_MORE, shows the
                // no-more text.
                if (loadMoreState == LoadMoreState.SCROLL_TO_LOAD) {
                    ((LoadMoreViewHolder) holder).loadMoreTextView.setText(R.string.loadmore_scoll_load);
                } else if (loadMoreState == LoadMoreState.LOADING) {
                    ((LoadMoreViewHolder) holder).loadMoreTextView.setText(R.string.loadmore_loading);
                } else {
                    ((LoadMoreViewHolder) holder).loadMoreTextView.setText(R.string.loadmore_no_more);
                }
            }
        } else {
            onBindDataViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Data count plus one footer; for example, 20 data items give 21, with data at 0 to 19 and
        // the footer at 20.
        return getDataCount() + 1; //footer
    }

    /**
     * The default of zero leaves only the footer; subclasses override this to report their data
     * size.
     */
    protected int getDataCount() {
        return 0;
    }

    abstract protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    abstract protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Uses the base RecyclerView.Adapter default unless overridden.
     */
    protected int getDataItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreTextView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // The footer layout must contain a view with id tvLoadMore.
            loadMoreTextView = itemView.findViewById(R.id.tvLoadMore);
        }
    }

}
