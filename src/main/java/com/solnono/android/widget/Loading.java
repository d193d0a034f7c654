package com.solnono.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.CircularProgressDrawable;

/**
 * Full-screen spinner of the loading dialog. When cancelable, a tap outside the spinner reports a
 * cancel.
 */
public class Loading extends FrameLayout {
    private OnCancelListener onCancelListener;
    private boolean cancelable = true;
    private final CircularProgressDrawable drawable = new CircularProgressDrawable();

    public Loading(Context context) {
        super(context);
        drawable.setColor(Color.WHITE);
        ImageView spinner = new ImageView(context);
        spinner.setImageDrawable(drawable);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
        // The drawable starts itself; it turns only while the spinner is on screen.
        drawable.stop();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Loading.this.cancelable && onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stop();
        super.onDetachedFromWindow();
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
