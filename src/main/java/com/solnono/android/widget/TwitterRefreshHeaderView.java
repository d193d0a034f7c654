/*
 * A pull-to-refresh header that shows a status text and a spinning loading icon, and forwards
 * pull, refresh, visibility and reset events to an optional SwipeStatusListener. While the user
 * drags, the host calls onPullProgress, which switches the status text around triggerHeight. Then
 * showLoading starts the rotation, and showComplete or resetState stop it. The text and icon
 * children are looked up in onFinishInflate, so every state method needs the view to have been
 * inflated from a layout holding tvRefresh and iconLoading first.
 */
package com.solnono.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnono.android.R;

import unnamed.PullRefreshListener;
import unnamed.RefreshHeader;

public class TwitterRefreshHeaderView extends LinearLayout implements RefreshHeader, PullRefreshListener {
    private boolean releaseReady = false;
    /**
     * Resolved in pixels when the field initialisers run, which is before the constructor body.
     */
    private int triggerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    private Animation rotateLoadingAnim;

    private TextView statusText;
    private ImageView loadingIcon;
    private SwipeStatusListener swipeStatusCallBack;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public SwipeStatusListener getOnSwipeStatusCallBack() {
        return swipeStatusCallBack;
    }

    public void setOnSwipeStatusCallBack(SwipeStatusListener listener) {
        swipeStatusCallBack = listener;
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each animation is loaded once per instance and reused on every start.
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        rotateLoadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        statusText = findViewById(R.id.tvRefresh);
        loadingIcon = findViewById(R.id.iconLoading);
    }

    @Override public void showLoading() {
        loadingIcon.setVisibility(VISIBLE);
        // Clearing first removes whatever animation the icon is still running before the loading
        // rotation is attached.
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(rotateLoadingAnim);
        statusText.setText("更新中...");
    }

    @Override public void onRefreshTriggered() {
        if (swipeStatusCallBack != null) {
            swipeStatusCallBack.onRefreshRequested();
        }
    }

    /**
     * The listener gets every distance, including the final one with end set. The text only
     * changes while end is false. With triggerHeight 60, a pull of 61 sets the text above the
     * threshold and releaseReady, 59 sets the text below it and clears the flag, and exactly 60
     * leaves both as they were.
     */
    @Override public void onPullProgress(int pullHeight, boolean end, boolean overRefreshHeight) {
        if (swipeStatusCallBack != null) {
            swipeStatusCallBack.onPullDistance(pullHeight);
        }

        if (!end) {
            if (pullHeight > triggerHeight) {
                statusText.setText("松手更新...");
                if (!releaseReady) {
                    releaseReady = true;
                }
            } else if (pullHeight < triggerHeight) {
                if (releaseReady) {
                    releaseReady = false;
                }
                statusText.setText("下拉更新...");
            }
        }
    }

    @Override public void onReset() {
    }

    /**
     * Only the animation stops; the icon keeps the visibility showLoading gave it.
     */
    @Override public void showComplete() {
        releaseReady = false;
        loadingIcon.clearAnimation();
        statusText.setText("更新完成");
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (swipeStatusCallBack != null) {
            swipeStatusCallBack.onVisibilityChange(visibility);
        }
        Log.d("HeaderView", "onVisibilityChanged " + visibility);
    }

    /**
     * Notifies the listener before clearing the flag and stopping the icon animation, so the
     * listener sees the state as it was.
     */
    @Override public void resetState() {
        if (swipeStatusCallBack != null) {
            swipeStatusCallBack.onLoadingStart();
        }
        releaseReady = false;
        loadingIcon.clearAnimation();
    }

    public interface SwipeStatusListener {
        void onPullDistance(int pullHeight);

        void onRefreshRequested();

        void onVisibilityChange(int visibility);

        void onLoadingStart();
    }
}
