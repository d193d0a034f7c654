/*
 * Extends RecyclerView with a scroll listener that asks a registered listener for more data when
 * scrolling stops with the adapter's last position fully visible. It handles linear and staggered
 * grid layout managers, and ignores any other kind. It calls back only when load-more is enabled,
 * a listener is set, the adapter is a CommonAdapter and that adapter's state is not NO_MORE. The
 * caller then fetches data and updates the adapter's state.
 */
package com.solnono.android.widget.scroll;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import unnamed.AppLog;

public class CommonRecyclerView extends RecyclerView {

    /**
     * Defaults to false, so no load-more callback happens until setLoadMoreEnable(true) is called.
     */
    private boolean loadMoreEnabled;

    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public CommonRecyclerView(Context context) {
        super(context);
        // Each constructor registers the scroll listener once.
        initScrollListener(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener(context);
    }

    private void initScrollListener(Context context) {
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                // Checks only when scrolling settles, not on every scroll frame.
                if (loadMoreEnabled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LayoutManager layoutManager = CommonRecyclerView.this.getLayoutManager();

                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        int firstPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                        // Fires when the last adapter position (the footer) is fully visible and
                        // position 0 is not, so a list that fits on one screen never loads more.
                        // Example: 21 items, last fully visible 20 and first fully visible 5, so
                        // onLoadMore runs.
                        if (lastPosition == getAdapter().getItemCount() - 1
                                && firstPosition != 0
                                && onLoadMoreListener != null) {
                            if (getAdapter() instanceof CommonAdapter) {
                                // Only NO_MORE blocks the call; LOADING does not, so each stop at
                                // the end calls onLoadMore again.
                                if (((CommonAdapter) getAdapter()).getLoadMoreState() != LoadMoreState.NO_MORE) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                        // Each array holds one position per span.
                        int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(new int[spanCount]);
                        int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(new int[spanCount]);

                        AppLog.error("minmaxPostion", lastPositions.toString() + " " + firstPositions.toString());

                        if (firstPositions != null && firstPositions.length > 0 &&
                                lastPositions != null && lastPositions.length > 0) {
                            // The first position comes from span 0 only, while the last is the
                            // largest over all spans; for example, lasts {19, 20} give 20.
                            int firstPosition = firstPositions[0];
                            int maxPosition = lastPositions[0];
                            for (int value : lastPositions) {
                                if (value > maxPosition)
                                    maxPosition = value;
                            }

                            if (maxPosition == getAdapter().getItemCount() - 1
                                    && firstPosition != 0
                                    && onLoadMoreListener != null) {
                                if (getAdapter() instanceof CommonAdapter) {
                                    if (((CommonAdapter) getAdapter()).getLoadMoreState() != LoadMoreState.NO_MORE) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                }
                            }
                        }


                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
    }
}
