/*
 * Draws a pull-to-refresh header of three dots and three leaf images. While the header is pulled,
 * pullOrPush sets the view height and slides the dots from above toward their home spots, fading
 * them in. setStatue(STATUS_REFRESHING) starts an endlessly repeating cycle in which each dot
 * glides toward the next dot's home. A later STATUS_COMPLETED request is only recorded; at the
 * next cycle boundary the dots settle at home and three staggered fades show the leaves, and once
 * all three fades end the OnActionListener is told. Home positions are computed once, at the first
 * layout with a non-zero width and home height.
 */
package com.solmero.android.widgets;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 刷新下拉控件
 */
public class Pull2RefreshHead extends View {

    /**
     * Dot B sits 8 px in from the leaf's right edge when the leaf is 55 px wide, and the same 8/55
     * (about 0.145) share of other widths; onMeasure also uses the 8 as margin above the leaf
     * height.
     */
    private static final double RIGHT_MEASURE_PADDING = 8.0D;
    private static final double LEAF_MEASURE_WIDTH = 55.0D;
    private static final double LEAF_FACTOR = RIGHT_MEASURE_PADDING / LEAF_MEASURE_WIDTH;
    /**
     * Milliseconds for one dot cycle, one leaf fade, and the step between leaf fade starts.
     */
    private static final int DURATION_DOT_DEFAULT = 400;
    private static final int DURATION_LEAF_DEFAULT = 300;
    private static final int LEAF_DELAY_DEFAULT = 100;
    @SuppressWarnings("unused")
    private static final String TAG = Pull2RefreshHead.class.getSimpleName();
    /**
     * STATUS_COMPLETED is not shown as soon as it is asked for; see stopRefresh and the repeat
     * listener.
     */
    public static final int STATUS_PULL_DOWN = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_COMPLETED = 3;
    /**
     * Indices into leafDoneAlphas, also passed to the leaf animators so each knows its slot.
     */
    private static final int LEAF_A = 0;
    private static final int LEAF_B = 1;
    private static final int LEAF_C = 2;

    @IntDef({STATUS_PULL_DOWN, STATUS_REFRESHING, STATUS_COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Centre of the home area, half the view width and half homeSiteHeight, and the leaf-sized
     * rect centred on it; every dot home rect is laid out inside this leaf rect.
     */
    private final Point homeSiteCentre = new Point();
    private final Rect leafHomeSiteRect = new Rect();

    private final Rect dotAHomeSiteRect = new Rect();
    private final Rect dotBHomeSiteRect = new Rect();
    private final Rect dotCHomeSiteRect = new Rect();

    /**
     * Where the dots are drawn while pulling; empty after reset until evaluatePullDot fills them.
     */
    private final Rect dotAStartRect = new Rect();
    private final Rect dotBStartRect = new Rect();
    private final Rect dotCStartRect = new Rect();

    /**
     * Dot home centres, used as origins when the travelling dots are placed from polar offsets.
     */
    private final PointF dotAHomeSiteCentre = new PointF();
    private final PointF dotBHomeSiteCentre = new PointF();
    private final PointF dotCHomeSiteCentre = new PointF();

    /**
     * Dot bounds for the current frame of the refresh cycle.
     */
    private final Rect dotATravelRect = new Rect();
    private final Rect dotBTravelRect = new Rect();
    private final Rect dotCTravelRect = new Rect();

    /**
     * Vector from A's home to B's, B's to C's, and C's to A's, with y pointing up. The angle stays
     * fixed; rho is rewritten on every frame.
     */
    private final Polar polarBInA = new Polar();
    private final Polar polarCInB = new Polar();
    private final Polar polarAInC = new Polar();

    /**
     * Current alpha, 0 to 255, of each leaf while the done state is drawn.
     */
    private final int[] leafDoneAlphas = {0, 0, 0};

    private int status = STATUS_PULL_DOWN;
    private int dotDuration = DURATION_DOT_DEFAULT;
    private int leafDuration = DURATION_LEAF_DEFAULT;
    private int leafDelay = LEAF_DELAY_DEFAULT;
    private int homeSiteHeight;
    private int leafWidth;
    private int leafHeight;

    /**
     * Full home-to-home lengths, kept because the polar rho fields are scaled down each frame.
     */
    private double distanceA2B;
    private double distanceB2C;
    private double distanceC2A;
    /**
     * Dot alpha while pulling: 0 at no pull, 255 once the pull reaches homeSiteHeight.
     */
    private int dotPullAlpha;

    /**
     * Set once the home layout is computed, so later layouts keep the first result.
     */
    private boolean isHomeSiteEvaluated;
    /**
     * Stop request checked at each repeat of the dot cycle; cleared by resetRefresh.
     */
    private boolean isNeedStopRefresh;
    private ValueAnimator refreshAnimator;
    private ValueAnimator leafAAnimator;
    private ValueAnimator leafBAnimator;
    private ValueAnimator leafCAnimator;
    private Drawable dotDrawable;
    private Drawable leafADrawable;
    private Drawable leafBDrawable;
    private Drawable leafCDrawable;
    private OnActionListener onActionListener;
    /**
     * Counts ended leaf animators since the last startLeafAnimator; the listener fires when it
     * reaches three.
     */
    private int leafCompletedCount;

    public Pull2RefreshHead(Context context) {
        this(context, null);
    }

    public Pull2RefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Leaf size is taken from leaf A only, so leaves B and C are drawn into the same bounds. reset
     * and resetRefresh together put the view in the pulled-in state with hidden leaves.
     */
    public Pull2RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotDrawable = getDrawable(R.drawable.icon_pull_refresh_dot);
        leafADrawable = getDrawable(R.drawable.icon_pull_refresh_leaf_a);
        leafBDrawable = getDrawable(R.drawable.icon_pull_refresh_leaf_b);
        leafCDrawable = getDrawable(R.drawable.icon_pull_refresh_leaf_c);
        leafWidth = leafADrawable.getIntrinsicWidth();
        leafHeight = leafADrawable.getIntrinsicHeight();
        homeSiteHeight = getResources().getDimensionPixelSize(R.dimen.drw_pull2RefreshHeadLoadingHomeHeight);
        setupAnimator();
        reset();
        resetRefresh();
    }

    private void setupAnimator() {
        // setup animator
        final TimeInterpolator interpolator = new FastOutSlowInInterpolator();
        // One run of 0 to 1 is a full move of each dot onto the next dot's home, so restarting
        // from 0 looks like a seamless rotation.
        refreshAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        refreshAnimator.setDuration(dotDuration);
        refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
        refreshAnimator.setInterpolator(interpolator);
        refreshAnimator.addUpdateListener(valueAnimator -> {
            final Float value = (Float) valueAnimator.getAnimatedValue();
            invalidateRefresh(value);
        });
        refreshAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // end() jumps to the final value and fires the end callbacks. The status is set to
                // completed first, so onDraw already shows dots at home with the leaves.
                if (isNeedStopRefresh) {
                    status = STATUS_COMPLETED;
                    animation.end();
                    startLeafAnimator();
                }
            }
        });
        // leaf items animation:
        leafAAnimator = buildLeafAnimator(LEAF_A, leafDuration, 0, 1, interpolator);
        leafBAnimator = buildLeafAnimator(LEAF_B, leafDuration, 0, 1, interpolator);
        leafCAnimator = buildLeafAnimator(LEAF_C, leafDuration, 0, 1, interpolator);
    }

    /**
     * Fades one leaf's alpha from start to end, writing into leafDoneAlphas at leafPosition. The
     * duration parameter hides the field of the same name.
     */
    private ValueAnimator buildLeafAnimator(final int leafPosition, final int leafDuration, float start, float end, TimeInterpolator interpolator) {
        final ValueAnimator leafAnimator = ValueAnimator.ofFloat(start, end);
        leafAnimator.setDuration(leafDuration);
        leafAnimator.setInterpolator(interpolator);
        leafAnimator.addUpdateListener(valueAnimator -> {
            final Float value = (Float) valueAnimator.getAnimatedValue();
            invalidateLeaf(leafPosition, value);
        });
        // Android also calls onAnimationEnd after a cancel, so a cancelled leaf run counts toward
        // leafCompletedCount as well.
        leafAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishLeafAnimator(leafPosition);
            }
        });
        return leafAnimator;
    }

    /**
     * With the default 100 ms delay, the leaves start at 0, 100 and 200 ms, and with 300 ms fades
     * all are shown by 500 ms.
     */
    private void startLeafAnimator() {
        leafCompletedCount = 0;
        leafAAnimator.start();
        leafBAnimator.setStartDelay(leafDelay);
        leafBAnimator.start();
        leafCAnimator.setStartDelay(leafDelay * 2);
        leafCAnimator.start();
    }

    /**
     * Compares against the three-slot alpha array, so the callback fires on the third end after a
     * start; nothing happens without a listener.
     */
    private void finishLeafAnimator(int leaf) {
        ++leafCompletedCount;
        if (leafDoneAlphas.length == leafCompletedCount && onActionListener != null) {
            onActionListener.onStopActionCompleted(this);
        }
    }

    /**
     * Applied to the animator at once, so it takes effect from its next start or repeat.
     */
    public void setDotDuration(int dotDuration) {
        this.dotDuration = dotDuration;
        refreshAnimator.setDuration(dotDuration);
    }

    /**
     * The same duration is given to all three leaf animators.
     */
    public void setLeafDuration(int leafDuration) {
        this.leafDuration = leafDuration;
        leafAAnimator.setDuration(leafDuration);
        leafBAnimator.setDuration(leafDuration);
        leafCAnimator.setDuration(leafDuration);
    }

    /**
     * Only stored; startLeafAnimator reads it, so it applies to the next completion.
     */
    public void setLeafDelay(int leafDelay) {
        this.leafDelay = leafDelay;
    }

    /**
     * Home rects are sized from the dot in use at the first evaluated layout; a later change
     * alters what is drawn, not where.
     */
    public void setDotDrawable(@DrawableRes int drawId) {
        dotDrawable = getDrawable(drawId);
    }

    /**
     * Width and height follow the new leaf A, but the leaf home rect is not recomputed once
     * evaluated.
     */
    public void setLeafDrawable(@DrawableRes int drawIdA, @DrawableRes int drawIdB, @DrawableRes int drawIdC) {
        leafADrawable = getDrawable(drawIdA);
        leafBDrawable = getDrawable(drawIdB);
        leafCDrawable = getDrawable(drawIdC);
        leafWidth = leafADrawable.getIntrinsicWidth();
        leafHeight = leafADrawable.getIntrinsicHeight();
    }

    /**
     * From API 21 the drawable is resolved against the context theme; older levels use the
     * theme-less overload.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    private Drawable getDrawable(@DrawableRes int id) {
        final Resources resources = getResources();
        if (VERSION_CODES.LOLLIPOP <= VERSION.SDK_INT) {
            return resources.getDrawable(id, getContext().getTheme());
        } else {
            // noinspection deprecation
            return resources.getDrawable(id);
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public int getHomeSiteHeight() {
        return homeSiteHeight;
    }

    public void setHomeSiteHeight(int homeSiteHeight) {
        this.homeSiteHeight = homeSiteHeight;
    }

    /**
     * Moves the dots for the pulled height, then resizes the view to that height. Needs layout
     * params already present, which is the case once the view has a parent.
     */
    public void pullOrPush(int height) {
        evaluatePullDot(height);
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Keeps the home area taller than the leaf: with a 60 px leaf and a 40 px home height,
     * homeSiteHeight becomes 68.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (homeSiteHeight < leafHeight) {
            homeSiteHeight = (int) (leafHeight + RIGHT_MEASURE_PADDING);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A refresh halted by a detach carries on, so a stop asked for meanwhile still completes.
        if (status == STATUS_REFRESHING && !refreshAnimator.isStarted()) {
            refreshAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The dot cycle repeats without end, so it is halted while the view is off the window.
        refreshAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * The home site is placed in the top homeSiteHeight pixels, not in the current view height,
     * which pullOrPush keeps changing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        evaluateHomeSite(getWidth(), homeSiteHeight);
    }

    /**
     * Returns to the pull state without touching running animators; a refresh in progress is not
     * stopped here.
     */
    public void reset() {
        dotAStartRect.set(0, 0, 0, 0);
        dotBStartRect.set(0, 0, 0, 0);
        dotCStartRect.set(0, 0, 0, 0);
        dotPullAlpha = 0;
        status = STATUS_PULL_DOWN;
    }

    /**
     * Hides the leaves both in the alpha array and on the drawables themselves.
     */
    public void resetRefresh() {
        isNeedStopRefresh = false;
        leafDoneAlphas[LEAF_A] = 0;
        leafDoneAlphas[LEAF_B] = 0;
        leafDoneAlphas[LEAF_C] = 0;
        leafADrawable.setAlpha(0);
        leafBDrawable.setAlpha(0);
        leafCDrawable.setAlpha(0);
    }

    /**
     * Lays out the leaf centred at (w/2, h/2): dot A on the leaf's left edge, vertically centred;
     * dot B at the top right, inset by the scaled padding; and dot C under B at the bottom edge.
     */
    private void evaluateHomeSite(int w, int h) {
        // Skipped at zero size so the first real layout, not an empty pass, fixes the positions.
        if (isHomeSiteEvaluated || (w == 0 || h == 0)) {
            return;
        }
        isHomeSiteEvaluated = true;
        // 中心
        final int centreX = w / 2;
        final int centreY = h / 2;
        homeSiteCentre.set(centreX, centreY);
        // 叶子
        final int leafLeft = centreX - leafWidth / 2;
        final int leafTop = centreY - leafHeight / 2;
        final int leafRight = leafLeft + leafWidth;
        final int leafBottom = leafTop + leafHeight;
        leafHomeSiteRect.set(leafLeft, leafTop, leafRight, leafBottom);
        // 点
        final int dotWidth = dotDrawable.getIntrinsicWidth();
        final int dotHeight = dotDrawable.getIntrinsicHeight();
        // 点 A
        final int dotATop = leafTop + evaluateDotATopDelta(dotHeight);
        dotAHomeSiteRect.set(leafLeft, dotATop, leafLeft + dotWidth, dotATop + dotHeight);
        // 点 B
        final int dotBRight = leafRight - evaluateDotBRightPadding();
        final int dotBLeft = dotBRight - dotWidth;
        dotBHomeSiteRect.set(dotBLeft, leafTop, dotBRight, leafTop + dotHeight);
        // 点 C
        dotCHomeSiteRect.set(dotBLeft, leafBottom - dotHeight, dotBRight, leafBottom);
        // Centres use float halves so odd dot sizes keep their half pixel.
        final float dotACentreX = dotAHomeSiteRect.left + dotAHomeSiteRect.width() / 2F;
        final float dotACentreY = dotAHomeSiteRect.top + dotAHomeSiteRect.height() / 2F;
        final float dotBCentreX = dotBHomeSiteRect.left + dotBHomeSiteRect.width() / 2F;
        final float dotBCentreY = dotBHomeSiteRect.top + dotBHomeSiteRect.height() / 2F;
        final float dotCCentreX = dotCHomeSiteRect.left + dotCHomeSiteRect.width() / 2F;
        final float dotCCentreY = dotCHomeSiteRect.top + dotCHomeSiteRect.height() / 2F;
        dotAHomeSiteCentre.set(dotACentreX, dotACentreY);
        dotBHomeSiteCentre.set(dotBCentreX, dotBCentreY);
        dotCHomeSiteCentre.set(dotCCentreX, dotCCentreY);
        // 直角坐标系中的位置 => 极坐标系
        // noinspection SuspiciousNameCombination
        rect2Polar(dotBCentreX - dotACentreX, dotACentreY - dotBCentreY, polarBInA);
        // noinspection SuspiciousNameCombination
        rect2Polar(dotCCentreX - dotBCentreX, dotBCentreY - dotCCentreY, polarCInB);
        // noinspection SuspiciousNameCombination
        rect2Polar(dotACentreX - dotCCentreX, dotCCentreY - dotACentreY, polarAInC);
        // Screen y grows downward, so the y differences were taken the other way round to give an
        // upward axis. The result feeds atan2, and invalidateRefresh flips y back.
        distanceA2B = polarBInA.rho;
        distanceB2C = polarCInB.rho;
        distanceC2A = polarAInC.rho;
        // Fills the start rects for a pull of 0, the fully hidden position.
        evaluatePullDot(0);
    }

    /**
     * Half the spare height; negative if the dot is taller than the leaf.
     */
    private int evaluateDotATopDelta(int dotDrawableHeight) {
        return (leafHeight - dotDrawableHeight) / 2;
    }

    /**
     * Exactly 55 px gives 8; otherwise the width is scaled by 8/55 and rounded, so 110 px gives
     * 16.
     */
    private int evaluateDotBRightPadding() {
        return LEAF_MEASURE_WIDTH == leafWidth ? (int) RIGHT_MEASURE_PADDING : (int) (leafWidth * LEAF_FACTOR + 0.5D);
    }

    /**
     * Lifts each dot above its home by the unpulled amount (homeSiteHeight - yd): C by 1 times, A
     * by 1.5 times, B by 2 times. Once yd reaches homeSiteHeight the min keeps each at home. With
     * a home height of 100 and yd 60, C is 40 px up, A 60 and B 80, and the alpha is 0.6 * 255 +
     * 0.5, truncated to 153. A negative yd leaves everything as it was.
     */
    protected void evaluatePullDot(int yd) {
        if (yd < 0) {
            return;
        }
        // dot C ---
        int cb = dotCHomeSiteRect.bottom;
        // The min caps the dot at its home once the pull exceeds homeSiteHeight.
        cb = Math.min(cb - (homeSiteHeight - yd), cb);
        dotCStartRect.set(dotCHomeSiteRect.left, cb - dotCHomeSiteRect.height(), dotCHomeSiteRect.right, cb);
        // dot A ---
        int ab = dotAHomeSiteRect.bottom;
        // The 0.5 is added before truncation to round A's shifted bottom.
        ab = Math.min((int) (ab + 0.5D - (homeSiteHeight - yd) * 1.5F), ab);
        dotAStartRect.set(dotAHomeSiteRect.left, ab - dotAHomeSiteRect.height(), dotAHomeSiteRect.right, ab);
        // dot B ---
        int bb = dotBHomeSiteRect.bottom;
        bb = Math.min(bb - (homeSiteHeight - yd) * 2, bb);
        dotBStartRect.set(dotBHomeSiteRect.left, bb - dotBHomeSiteRect.height(), dotBHomeSiteRect.right, bb);
        // dot alpha ---
        dotPullAlpha = yd < homeSiteHeight ? (int) ((double) yd / (double) homeSiteHeight * 0xFF + 0.5D) : 0xFF;
    }

    /**
     * rho is the length of (x, y) and theta its angle in radians from atan2, between -pi and pi.
     */
    private strictfp void rect2Polar(float x, float y, Polar result) {
        result.rho = Math.hypot(x, y);
        result.theta = Math.atan2(y, x);
    }

    /**
     * Inverse of rect2Polar; the result is an offset in the same up-pointing axes, not a screen
     * point.
     */
    private strictfp void polar2Rect(Polar polar, PointF result) {
        final double horizontal = polar.rho * Math.cos(polar.theta);
        final double vertical = polar.rho * Math.sin(polar.theta);
        result.set(((float) horizontal), (float) vertical);
    }

    /**
     * The field is set before the switch, but stopRefresh puts the old value back.
     * STATUS_PULL_DOWN changes only the field and the drawing.
     */
    public void setStatue(@Status int status) {
        final int oldStatus = this.status;
        this.status = status;
        switch (status) {
            case STATUS_PULL_DOWN:
                // pull down, do nothing.
                break;
            case STATUS_REFRESHING:
                startRefresh();
                break;
            // Passes on the earlier status so the view keeps drawing it until the stop is
            // honoured.
            case STATUS_COMPLETED:
                stopRefresh(oldStatus);
                break;
        }
        invalidate();
    }

    /**
     * Stops any dot or leaf run first, so a refresh begun during the done fades restarts cleanly
     * with hidden leaves.
     */
    private void startRefresh() {
        cancelRefreshAnimator();
        resetRefresh();
        refreshAnimator.start();
    }

    /**
     * Each animator is cancelled only if started; cancelling a leaf animator still runs its end
     * listener.
     */
    private void cancelRefreshAnimator() {
        if (refreshAnimator.isStarted()) {
            refreshAnimator.cancel();
        }
        if (leafAAnimator.isStarted()) {
            leafAAnimator.cancel();
        }
        if (leafBAnimator.isStarted()) {
            leafBAnimator.cancel();
        }
        if (leafCAnimator.isStarted()) {
            leafCAnimator.cancel();
        }
    }

    /**
     * Only marks the stop; the repeat listener switches to completed at the end of the current
     * cycle, so the dots never jump mid-move.
     */
    private void stopRefresh(@Status int oldStatus) {
        isNeedStopRefresh = true;
        this.status = oldStatus;
    }

    @Status
    public int getStatus() {
        return status;
    }

    /**
     * The status alone picks the picture; STATUS_PULL_DOWN and any other value draw the pull
     * positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (status) {
            case STATUS_REFRESHING:
                drawDotAtTravel(canvas);
                break;
            case STATUS_COMPLETED:
                drawDone(canvas);
                break;
            default:
                drawDotOnPull(canvas);
                break;
        }
    }

    /**
     * fraction runs from 0 to 1 on the dot animator. Each dot moves that fraction of the way to the
     * next dot's home: A toward B, B toward C, C toward A. At 0.5, A is halfway between the A and
     * B centres.
     */
    private void invalidateRefresh(float fraction) {

        // Scaling rho but not theta moves each dot along the straight line to the next home: with
        // a 40 px A-to-B distance, fraction 0.25 puts A 10 px along it.
        polarBInA.rho = distanceA2B * fraction;
        polarCInB.rho = distanceB2C * fraction;
        polarAInC.rho = distanceC2A * fraction;
        // Rho changed.

        final PointF pointA = new PointF();
        final PointF pointB = new PointF();
        final PointF pointC = new PointF();
        // Fresh points are made on every frame and take the offsets relative to each dot's own
        // home centre.
        polar2Rect(polarBInA, pointA);
        polar2Rect(polarCInB, pointB);
        polar2Rect(polarAInC, pointC);
        // and translate to center.
        pointA.set(pointA.x + dotAHomeSiteCentre.x, dotAHomeSiteCentre.y - pointA.y);
        pointB.set(pointB.x + dotBHomeSiteCentre.x, dotBHomeSiteCentre.y - pointB.y);
        pointC.set(pointC.x + dotCHomeSiteCentre.x, dotCHomeSiteCentre.y - pointC.y);
        // Evaluate dot travel rect on canvas.
        final int dotWidth = dotDrawable.getIntrinsicWidth();
        final int dotHeight = dotDrawable.getIntrinsicHeight();
        final float dotHalfWidth = dotWidth / 2.0F;
        final float dotHalfHeight = dotHeight / 2.0F;
        // The dot is centred on its point, with the top-left rounded by adding 0.5 before
        // truncation.
        final int atl = (int) (pointA.x - dotHalfWidth + 0.5D);
        final int att = (int) (pointA.y - dotHalfHeight + 0.5D);
        dotATravelRect.set(atl, att, atl + dotWidth, att + dotHeight);
        final int btl = (int) (pointB.x - dotHalfWidth + 0.5D);
        final int btt = (int) (pointB.y - dotHalfHeight + 0.5D);
        dotBTravelRect.set(btl, btt, btl + dotWidth, btt + dotHeight);
        final int ctl = (int) (pointC.x - dotHalfWidth + 0.5D);
        final int ctt = (int) (pointC.y - dotHalfHeight + 0.5D);
        dotCTravelRect.set(ctl, ctt, ctl + dotWidth, ctt + dotHeight);
        // trigger invalidate.
        invalidate(leafHomeSiteRect);
    }

    /**
     * Alpha is the fade value scaled to 255 and rounded, so 0.5 gives 128. Like the dot frames,
     * only the leaf rect is redrawn; the dot home rects lie inside it as long as the dot is no
     * larger than the leaf.
     */
    private void invalidateLeaf(int leaf, float value) {
        leafDoneAlphas[leaf] = (int) (value * 255.0F + 0.5F);
        invalidate(leafHomeSiteRect);
    }

    /**
     * The three dots share one drawable, so bounds are set before each draw and the pull alpha
     * applies to all three.
     */
    private void drawDotOnPull(Canvas canvas) {
        dotDrawable.setAlpha(dotPullAlpha);
        dotDrawable.setBounds(dotAStartRect);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(dotBStartRect);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(dotCStartRect);
        dotDrawable.draw(canvas);
    }

    /**
     * Travelling dots are always fully opaque.
     */
    private void drawDotAtTravel(Canvas canvas) {
        dotDrawable.setAlpha(0xFF);

        dotDrawable.setBounds(dotATravelRect);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(dotBTravelRect);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(dotCTravelRect);
        dotDrawable.draw(canvas);
    }

    /**
     * Opaque dots at their home rects, drawn under the leaves in the done state.
     */
    private void drawDotAtHome(Canvas canvas) {
        dotDrawable.setAlpha(0xFF);
        dotDrawable.setBounds(dotAHomeSiteRect);
        dotDrawable.draw(canvas);
        dotDrawable.setBounds(dotBHomeSiteRect);
        dotDrawable.draw(canvas);
        dotDrawable.setBounds(dotCHomeSiteRect);
        dotDrawable.draw(canvas);
    }

    /**
     * Each leaf is drawn over the whole leaf rect at its own alpha, so leaves still at 0 are
     * invisible.
     */
    private void drawDone(Canvas canvas) {
        drawDotAtHome(canvas);

        leafADrawable.setAlpha(leafDoneAlphas[LEAF_A]);
        leafADrawable.setBounds(leafHomeSiteRect);
        leafADrawable.draw(canvas);

        leafBDrawable.setAlpha(leafDoneAlphas[LEAF_B]);
        leafBDrawable.setBounds(leafHomeSiteRect);
        leafBDrawable.draw(canvas);

        leafCDrawable.setAlpha(leafDoneAlphas[LEAF_C]);
        leafCDrawable.setBounds(leafHomeSiteRect);
        leafCDrawable.draw(canvas);
    }

    /**
     * A polar vector: rho is a length in pixels and theta an angle in radians.
     */
    static class Polar {

        public Polar() {
        }

        public Polar(float rho, double theta) {
            this.rho = rho;
            this.theta = theta;
        }

        public double rho;
        public double theta;
    }

    /**
     * Called when all three leaf fades have ended after a stop.
     */
    public interface OnActionListener {
        void onStopActionCompleted(Pull2RefreshHead head);
    }

    /**
     * Empty Animator.AnimatorListener that lets the listeners in this view override only the
     * callback they need; the private constructor is still reachable from the enclosing class.
     */
    static class AnimatorListenerAdapter implements Animator.AnimatorListener {
        private AnimatorListenerAdapter() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
