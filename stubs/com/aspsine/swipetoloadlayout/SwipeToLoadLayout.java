// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, in the project's modified form), which no registry serves.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import unnamed.SwipeRefreshListener;
import unnamed.PullRefreshListener;
import unnamed.RefreshHeader;

/**
 * Pull-to-refresh container. Its content child has id {@code swipe_target} and its header child id
 * {@code swipe_refresh_header} (without those ids: a child implementing {@link RefreshHeader} or
 * {@link PullRefreshListener} is the header, and the first other child the content). A downward
 * pull while the content cannot scroll up moves the content down and shows the header above it;
 * releasing past the header's height, or {@link #setRefreshing(boolean) setRefreshing(true)},
 * starts a refresh: the header is told through {@link PullRefreshListener} and
 * {@link RefreshHeader#showLoading()}, then the {@link SwipeRefreshListener} runs.
 * {@code setRefreshing(false)} shows the header's complete state and moves it back out of sight
 * shortly after.
 * <p>
 * The project's version also takes the state of a coordinated child (a CoordinatorLayout content
 * whose inner list cannot tell the layout itself): {@link #setCanCoordinateChildScrollUp(boolean)}
 * (true while the inner list is not at its top) and {@link #setCoordinateChildOffset(int)} (the
 * AppBarLayout offset, 0 when fully expanded). Either one blocks the pull.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;
    private static final long COMPLETE_DELAY_MS = 300;

    private View headerView;
    private View targetView;
    private SwipeRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    private boolean canCoordinateChildScrollUp;
    private int coordinateChildOffset;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    /** How far the content is moved down, in pixels. */
    private int offset;
    private final int touchSlop;
    private boolean resetPending;

    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            resetPending = false;
            // The content snaps straight back to offset 0. The library instead scrolls it back
            // with an animation.
            offset = 0;
            if (headerView instanceof PullRefreshListener) {
                ((PullRefreshListener) headerView).onPullProgress(0, true, false);
                ((PullRefreshListener) headerView).resetState();
            }
            requestLayout();
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Load-more is never triggered in this stub: the flag is stored but never read, and extra
     * children are laid out below the visible area. The library's `SwipeToLoadLayout` lets a
     * pull-up at the bottom reveal its footer and load more.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setCanCoordinateChildScrollUp(boolean canScrollUp) {
        canCoordinateChildScrollUp = canScrollUp;
    }

    public void setCoordinateChildOffset(int offset) {
        coordinateChildOffset = offset;
    }

    /** true starts a refresh (header, then the listener); false ends the running one. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        findChildren();
        if (refreshing) {
            if (resetPending) {
                removeCallbacks(resetTask);
                resetTask.run();
            }
            if (!dragging && headerView instanceof PullRefreshListener) {
                ((PullRefreshListener) headerView).onReset();
            }
            dragging = false;
            startRefresh();
        } else {
            if (headerView instanceof PullRefreshListener) {
                ((PullRefreshListener) headerView).showComplete();
            }
            removeCallbacks(resetTask);
            resetPending = true;
            postDelayed(resetTask, COMPLETE_DELAY_MS);
        }
    }

    private void startRefresh() {
        offset = refreshHeight();
        if (headerView instanceof PullRefreshListener) {
            ((PullRefreshListener) headerView).onRefreshTriggered();
            ((PullRefreshListener) headerView).onPullProgress(offset, true, true);
        }
        requestLayout();
        if (headerView instanceof RefreshHeader) {
            ((RefreshHeader) headerView).showLoading();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private int refreshHeight() {
        if (headerView != null && headerView.getMeasuredHeight() > 0) {
            return headerView.getMeasuredHeight();
        }
        if (headerView != null && headerView.getLayoutParams() != null && headerView.getLayoutParams().height > 0) {
            return headerView.getLayoutParams().height;
        }
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    private View childWithId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        for (int i = 0; id != 0 && i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void findChildren() {
        if (targetView != null && targetView.getParent() == this
                && (headerView == null || headerView.getParent() == this)) {
            return;
        }
        headerView = childWithId("swipe_refresh_header");
        targetView = childWithId("swipe_target");
        for (int i = 0; headerView == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != targetView && (child instanceof RefreshHeader || child instanceof PullRefreshListener)) {
                headerView = child;
            }
        }
        for (int i = 0; targetView == null && i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                targetView = getChildAt(i);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == targetView) {
                child.measure(innerWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, innerWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (refreshing && !dragging) {
            offset = refreshHeight();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop;
            if (child == targetView) {
                childTop = top + offset;
            } else if (child == headerView) {
                childTop = top + offset - child.getMeasuredHeight();
            } else {
                // Other children (a load-more footer) stay below the visible area.
                childTop = b - t;
            }
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private boolean canChildScrollUp() {
        return canCoordinateChildScrollUp || coordinateChildOffset < 0
                || (targetView != null && targetView.canScrollVertically(-1));
    }

    private boolean canPull() {
        return isEnabled() && refreshEnabled && !refreshing && !canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(float y) {
        dragging = true;
        downY = y;
        if (resetPending) {
            removeCallbacks(resetTask);
            resetTask.run();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (headerView instanceof PullRefreshListener) {
            ((PullRefreshListener) headerView).onReset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (ev.getY() - downY > touchSlop && canPull()) {
                        startDrag(ev.getY());
                    }
                    return dragging || canPull();
                }
                offset = Math.max(0, (int) ((ev.getY() - downY) * DRAG_RATE));
                if (headerView instanceof PullRefreshListener) {
                    ((PullRefreshListener) headerView).onPullProgress(offset, false, offset >= refreshHeight());
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                if (offset >= refreshHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                } else {
                    dragging = false;
                    resetTask.run();
                }
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }
}
