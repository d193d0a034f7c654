package com.solnono.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.solnono.android.R;

/**
 * The "send code" button: after a code is sent it counts down 60 seconds, disabled, before the
 * code can be asked for again.
 */
public class VerifyCodeButton extends AppCompatButton {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private CharSequence label;
    private CountDownTimer timer;

    public VerifyCodeButton(Context context) {
        this(context, null);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public void startCountDown() {
        stopCountDown();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getResources().getString(R.string.verifyCode_countDown, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        timer.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setText(label);
        setEnabled(true);
    }

    public void reset() {
        stopCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }
}
