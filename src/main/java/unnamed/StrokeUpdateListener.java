/*
 * Forwards every frame of a ValueAnimator to the static CircularProgressDrawable.updateStroke,
 * together with the drawable it was created for. The constructor is private, so create is the way
 * to make one.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Shrink phase of the spinner: hands each frame to CircularProgressDrawable.updateStroke.
 */
final class StrokeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircularProgressDrawable drawable;

  private StrokeUpdateListener(CircularProgressDrawable drawable) {
    this.drawable = drawable;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircularProgressDrawable drawable) {
    return new StrokeUpdateListener(drawable);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    CircularProgressDrawable.updateStroke(drawable, animation);
  }
}
