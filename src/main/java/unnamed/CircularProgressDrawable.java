/*
 * Draws an indeterminate spinner: one stroked arc whose start angle and sweep are driven by three
 * ValueAnimators. rotateAnimator turns the whole arc endlessly through rotation. sweepAnimator and
 * strokeAnimator alternate, each starting the other from its end listener while running is true;
 * the first grows the arc to 270 degrees and the second shrinks it to nothing. Their update
 * listeners call updateArc and invalidateSelf, and draw paints the current arc. Animation starts
 * in the constructor.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.LinearInterpolator;

public final class CircularProgressDrawable extends Drawable implements Animatable {

  private static final String TAG = CircularProgressDrawable.class.getSimpleName();

  private Paint paint;
  private ValueAnimator rotateAnimator;
  private ValueAnimator sweepAnimator;
  private ValueAnimator strokeAnimator;
  /**
   * Kept equal to the drawable bounds by both setBounds overrides; draw uses it as the arc's oval.
   */
  private final RectF arcBounds = new RectF();

  /**
   * Read by the end listeners, which start the next phase only while this is true.
   */
  private volatile boolean running;

  private float startAngle;
  private float sweepAngle;
  /**
   * Package-visible so RotationUpdateListener can write it; updateArc adds it to every start angle
   * it computes.
   */
  float rotation;

  public CircularProgressDrawable(int rotateDuration, int sweepDuration, int strokeDuration) {
    initPaint();
    initAnimators(rotateDuration, sweepDuration, strokeDuration);
    start();
  }

  public CircularProgressDrawable() {
    this(3000, 1000, 500);
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true); // 是否开启抗锯齿
    paint.setColor(0xFFFFFFFF);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2F);
  }

  private void initAnimators(int rotateDuration, int sweepDuration, int strokeDuration) {
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    rotateAnimator = ValueAnimator.ofFloat(0, 360F);
    rotateAnimator.setDuration(rotateDuration);
    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotateAnimator.setInterpolator(linearInterpolator);
    // The rotation listener only stores the angle; redraws come from the sweep and stroke
    // listeners.
    rotateAnimator.addUpdateListener(RotationUpdateListener.create(this));

    FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    sweepAnimator = ValueAnimator.ofFloat(0, 1F);
    sweepAnimator.setInterpolator(fastOutSlowInInterpolator);
    sweepAnimator.setDuration(sweepDuration);
    sweepAnimator.addUpdateListener(SweepUpdateListener.create(this));
    // Sweep and stroke hand off to each other: when one ends the other starts, giving an endless
    // grow-and-shrink cycle.
    sweepAnimator.addListener(new AnimatorAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (running) {
          strokeAnimator.start();
        }
      }
    });

    // Starts at 90 to continue where the sweep phase ended: with offset 90 and end 360 the sweep
    // is still 270 degrees.
    strokeAnimator = ValueAnimator.ofFloat(90F, 360F);
    strokeAnimator.setInterpolator(fastOutSlowInInterpolator);
    strokeAnimator.setDuration(strokeDuration);
    strokeAnimator.addUpdateListener(StrokeUpdateListener.create(this));
    strokeAnimator.addListener(new AnimatorAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (running) {
          sweepAnimator.start();
        }
      }
    });
  }

  static void updateStroke(CircularProgressDrawable circularProgressDrawable, ValueAnimator animation) {
    float progress = (Float) animation.getAnimatedValue();
    // Example: a value of 180 gives a start angle of rotation + 180 and a sweep of 180; at 360 the
    // sweep reaches 0.
    circularProgressDrawable.updateArc(progress, 360F);
    circularProgressDrawable.invalidateSelf();
  }

  @Override public void setBounds(Rect bounds) {
    super.setBounds(bounds);
    arcBounds.set(bounds);
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    arcBounds.set(left, top, right, bottom);
  }

  /**
   * Start angle is rotation plus the offset, and sweep is the end angle minus the offset, in
   * degrees. Example from the sweep phase: offset 45 and end 180 give a sweep of 135.
   */
  final void updateArc(float startOffset, float endAngle) {
    startAngle = rotation + startOffset;
    this.sweepAngle = endAngle - startOffset;
  }

  @Override public void draw(Canvas canvas) {
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
    invalidateSelf();
  }

  public void setStrokeWidth(float strokeWidth) {
    paint.setStrokeWidth(strokeWidth);
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public void start() {
    if (!running) {
      running = true;
      rotateAnimator.start();
      sweepAnimator.start();
    }
  }

  @Override public void stop() {
    if (running) {
      // running is cleared before the animators are ended so that their end listeners do not start
      // the next phase again.
      running = false;
      rotateAnimator.end();
      sweepAnimator.end();
      strokeAnimator.end();
    }
  }

  @Override public boolean isRunning() {
    return running;
  }

  static class AnimatorAdapter implements Animator.AnimatorListener {
    private AnimatorAdapter() {
    }

    @Override public void onAnimationStart(Animator animation) {
    }

    @Override public void onAnimationEnd(Animator animation) {
    }

    @Override public void onAnimationCancel(Animator animation) {
    }

    @Override public void onAnimationRepeat(Animator animation) {
    }
  }
}
