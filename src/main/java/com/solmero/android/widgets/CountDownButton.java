/*
 * Shows an inflated button that turns into a countdown (a rotated progress bar plus a seconds
 * label) while a linear animator runs from 0 to MAX_PROGRESS over the set duration. start() shows
 * the countdown area, hides the button, disables this layout and starts the animator. Each
 * animation frame updates the bar, the label and the update listener. The animator ending, a call
 * to stop() and detaching from the window all go back to the button through stop(). Whether a
 * countdown is running is read only from the countdown area's visibility. setDuration also resets
 * the view to its idle state.
 */
package com.solmero.android.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 倒计时按钮
 */
public class CountDownButton extends FrameLayout {
    private Button button;
    private FrameLayout pbContainer;
    private ProgressBar progressBar;
    private TextView tvCountDown;
    private ValueAnimator animator;
    /**
     * Total countdown length in milliseconds, used both as the animator's duration and to turn
     * progress into seconds left; change it only through setDuration so the two stay in step.
     */
    private long duration = 1000;
    /**
     * Top of both the animator's range and the bar's maximum, so an animated value can be passed
     * straight to setProgress.
     */
    private static final int MAX_PROGRESS = 100000;
    private OnStartListener startListener;
    private OnStopListener stopListener;
    private OnUpdateListener updateListener;


    public interface OnStartListener {
        void onStart();
    }

    public interface OnStopListener {
        void onStop();
    }


    public interface OnUpdateListener {
        void onUpdate(long timeLeft);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (getChildCount() > 0) removeAllViews();
        // DR_CountDown is the default style when no defStyle theme attribute supplies one.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton, defStyle, R.style.DR_CountDown);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.drw_layout_countdown_button, this, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button = view.findViewById(R.id.button);
        final String buttonText = typedArray.getString(R.styleable.CountDownButton_buttonText);
        button.setText(buttonText);
        pbContainer = view.findViewById(R.id.flCountDown);
        pbContainer.setVisibility(View.GONE);
        progressBar = pbContainer.findViewById(R.id.progressBar);
        progressBar.setRotation(-90f);
        progressBar.setMax(MAX_PROGRESS);
        tvCountDown = pbContainer.findViewById(R.id.tvCountDown);
        typedArray.recycle();
        // The animator is built once here with the default duration, and later durations are
        // applied to this same instance.
        animator = ValueAnimator.ofInt(0, MAX_PROGRESS).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
                // Seconds left are truncated toward zero: with a 60000 ms duration and value
                // 50000, 60000 * 50000 / 100000 / 1000 gives 30. The label shows 60 at the start
                // and 0 at the end.
                final int timeLeft = (int) (duration * (MAX_PROGRESS - value) * 1.0f / MAX_PROGRESS / 1000);
                tvCountDown.setText(String.valueOf(timeLeft));
                if (updateListener != null) {
                    updateListener.onUpdate(timeLeft);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // When the countdown finishes on its own it goes through stop(), so the button comes
            // back and the stop listener fires just as for a manual stop.
            public void onAnimationEnd(Animator animation) {
                stop();
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops further frame updates once the view is off screen.
        stop();
    }

    /**
     * 设置总计时时长
     *
     * @param duration 总计时时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
        // 取消上次动画
        animator.cancel();
        pbContainer.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        setEnabled(true);
        animator.setDuration(duration);
    }

    /**
     * 开始动画
     */
    public void start() {
        // Cancelling first makes a start() during a countdown begin again from zero instead of
        // being ignored.
        animator.cancel();
        pbContainer.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
        // The whole layout stays disabled until stop() enables it again.
        setEnabled(false);
        animator.start();
        if (startListener != null) startListener.onStart();
    }

    /**
     * 结束动画
     */
    public void stop() {
        animator.cancel();
        if (stopListener != null) stopListener.onStop();
        pbContainer.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    /**
     * 是否在计时
     */
    public boolean isCountDowning() {
        // The countdown area is VISIBLE only between start() and stop(), because setDuration and
        // stop set it to GONE.
        return pbContainer.getVisibility() == View.VISIBLE;
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    public void setOnStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.updateListener = onUpdateListener;
    }

}
