/*
 * Pull-to-refresh container that takes vertical nested scrolling from its content child and moves
 * that child down by offsetting it, with a header built by reflection from the refreshView
 * attribute lying behind it. Unconsumed downward scroll pulls the content at the header's scroll
 * rate, and scrolling up while pulled is taken first to push it back. On release the header
 * decides whether to refresh, then scrollBack animates the content to the header's holding height.
 * The app's listener runs the refresh and then calls completeRefresh or cancelRefresh so the
 * header drops its hold.
 */
package com.solmero.android.widgets.nestedview;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solmero.android.widgets.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 用法:
 * <pre>
 *     <com.solmero.android.widgets.nestedview.RefreshLayout
 *      xmlns:android="http://schemas.android.com/apk/res/android"
 *      xmlns:app="http://schemas.android.com/apk/res-auto"
 *      android:layout_width="match_parent"
 *      android:layout_height="match_parent"
 *      app:refreshView="com.solmero.solmero.views.refreshview.optimize.RefreshingView">
 *
 *      <android.support.v7.widget.RecyclerView
 *      android:id="@+id/rvContentList"
 *      android:layout_width="match_parent"
 *      android:layout_height="match_parent"/>
 * </com.solmero.android.widgets.nestedview.RefreshLayout>
 * </pre>
 */
public class RefreshLayout extends ViewGroup implements NestedScrollingParent, RefreshParent {

    /**
     * Distance in pixels from the content child's top to its padded resting position; 0 means
     * fully collapsed.
     */
    private int currentOffsetTop;
    private OnRefreshListener onRefreshListener;


    private View targetView;
    private View refreshView;
    private RefreshChild refreshChild;

    private Context context;
    private NestedScrollingParentHelper helper;


    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    //============================NestedScrollingParent==================================

    public void completeRefresh() {
        // Call once the work started from OnRefreshListener is done; the header clears its
        // refreshing state and, if it was refreshing, asks this layout to scroll back to 0.
        refreshChild.onCompleted();
    }

    public void cancelRefresh() {
        refreshChild.onCanceled();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {

        // Only vertical nested scrolls are taken; horizontal ones stay with the child.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

        // A new drag takes over from a running scroll-back, so the two never move the target at
        // once.
        if (scrollAnim != null && scrollAnim.isRunning()) {
            scrollAnim.cancel();
        }
        this.refreshChild.onStartDrag();

        this.helper.onNestedScrollAccepted(child, target, axes);

    }

    @Override
    public void onStopNestedScroll(View target) {

        this.helper.onStopNestedScroll(target);

        // The header must see the release before scrollBack, because onStopDrag may start a
        // refresh and raise the holding height that scrollBack animates to.
        this.refreshChild.onStopDrag();

        scrollBack();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

        // Negative unconsumed dy means the child is at its top and the finger pulls down; positive
        // dy moves the content only while it is above the holding height. At a rate of 0.5, a
        // dyUnconsumed of -40 shifts the content down 20 pixels.
        if (dyUnconsumed < 0 || (dyUnconsumed > 0 && currentOffsetTop > refreshChild.getHoldingHeight())) {

            updateTargetView((int) (-dyUnconsumed * refreshChild.getScrollRate()));
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        // While the content is pulled down, upward scrolling is taken here before the child
        // scrolls: an offset of 30 and a dy of 50 consume 30 and move the content up 15.
        if (dy > 0 && currentOffsetTop > 0) {
            consumed[1] = Math.min(currentOffsetTop, dy);

            updateTargetView((int) (-consumed[1] * refreshChild.getScrollRate()));
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    //============================NestedScrollingParent===================================

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Must run before addView so refreshView exists; the header becomes the first child, ahead
        // of any children inflated from XML.
        decodeAttributeSet(attrs);
        this.helper = new NestedScrollingParentHelper(this);
        addView(refreshView);
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    private void decodeAttributeSet(AttributeSet attrs) {
        // refreshView must name a View class with a public constructor taking Context and
        // RefreshParent, and this layout is passed as the parent. A missing attribute, a failed
        // lookup or construction, or a class that does not implement RefreshChild is rethrown as a
        // RuntimeException.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        if (ta != null) {
            String className = ta.getString(R.styleable.RefreshLayout_refreshView);
            if (className == null) {
                throw new RuntimeException("RefreshLayout 需要属性: refreshView.");
            }
            try {
                Class<?> refreshViewClass = Class.forName(className);
                Constructor<?> constructor = refreshViewClass.getConstructor(Context.class, RefreshParent.class);
                refreshView = (View) constructor.newInstance(context, RefreshLayout.this);
                if (refreshView instanceof RefreshChild) {
                    this.refreshChild = (RefreshChild) refreshView;
                } else {
                    throw new RuntimeException("refreshView所指定的Class需要实现RefreshChild接口");
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("refreshView需要指定为一个Class<? extends View)的全名.", e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("refreshView所指定的Class的构造函数的唯一参数为: android.content.Context.", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("refreshView所指定的Class必须包含一个public的，且唯一参数为: android.content.Context.", e);
            } catch (InstantiationException e) {
                throw new RuntimeException("无法创建refreshView所指定的Class的实例.", e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("创建refreshView所指定的Class的实例时出现异常.", e);
            }
        }
    }

    /**
     * The offset is relative. currentOffsetTop is read back from the view, less the top padding it
     * is laid out at, rather than summed, so it always matches the real position.
     */
    private void updateTargetView(int scrollY) {

        this.targetView.offsetTopAndBottom(scrollY);
        this.currentOffsetTop = this.targetView.getTop() - getPaddingTop();
        // The header gets every new offset so it can judge on release whether the pull passed its
        // threshold.
        this.refreshChild.onUpdate(this.currentOffsetTop);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    /**
     * scroll back "RefreshChild.getHoldingHeight()"
     * 刷新的头部，松手弹动回“提供的高度”
     */
    private ValueAnimator scrollAnim;

    @Override
    public void scrollBack() {
        if (scrollAnim != null && scrollAnim.isRunning()) {
            scrollAnim.cancel();
        }



        // No animation runs when the content already sits at or above its rest, at or under the
        // holding height.
        if (currentOffsetTop > refreshChild.getHoldingHeight()) {

            // The animator counts up from the holding height to the current offset, and the
            // listener applies each step as a negative delta. With a holding height of 96 and an
            // offset of 200, the values run from 96 to 200, the deltas sum to -104, and the
            // content ends at 96.
            scrollAnim = ValueAnimator.ofInt(refreshChild.getHoldingHeight(), currentOffsetTop);
            ScrollAnimateListener listener = new ScrollAnimateListener(targetView, refreshChild.getHoldingHeight());
            scrollAnim.addUpdateListener(listener);
            scrollAnim.start();
        }



    }

    class ScrollAnimateListener implements ValueAnimator.AnimatorUpdateListener {

        View targetView;
        int lastValue;

        ScrollAnimateListener(View targetView,int lastValue) {

            this.targetView = targetView;
            this.lastValue = lastValue;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Stops the animation as soon as the content sits exactly at the holding height.
            if (RefreshLayout.this.currentOffsetTop == RefreshLayout.this.refreshChild.getHoldingHeight()) {
                scrollAnim.end();

            } else {
                // Each frame moves by the difference from the previous animated value; because
                // lastValue follows the animator rather than the view, the deltas add up to the
                // full distance.
                int scrollY = lastValue - (int) animation.getAnimatedValue();
                updateTargetView(scrollY);
                lastValue = (int) animation.getAnimatedValue();
            }
        }
    }

    //=========================nested the target view=========================

    private void ensureTarget() {
        // Takes the last child that is not the header, which is the XML child when there is one;
        // the search runs only while no target is set.
        if (targetView == null && getChildCount() > 0) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (child != refreshView) {
                    this.targetView = child;
                }
            }
        }
    }

    //================================measure&layout==========================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (targetView != null) {
            // Both children get the exact padded content size, so the header fills the area the
            // content covers when collapsed.
            int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            targetView.measure(width, height);
            refreshView.measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        ensureTarget();
        if (targetView != null) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            // The content is placed currentOffsetTop below its padded top, so a relayout during a
            // pull or hold keeps it where offsetTopAndBottom moved it; the header stays fixed
            // behind it.
            targetView.layout(paddingLeft, paddingTop + currentOffsetTop, width - paddingRight, height + currentOffsetTop - paddingBottom);
            refreshView.layout(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        }
    }

    //================================分割线==================================

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void refresh() {
        // The header calls this when a pull passes its threshold; with no listener nothing runs,
        // and the header stays held until completeRefresh or cancelRefresh.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshLayout view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running scroll-back so its listener no longer moves the content after detach.
        if (scrollAnim != null && scrollAnim.isRunning()) {
            scrollAnim.cancel();
        }
        super.onDetachedFromWindow();
    }
}
