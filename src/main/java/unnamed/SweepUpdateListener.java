/*
 * Drives the growing phase of CircularProgressDrawable. For progress p from 0 to 1, the start
 * offset is 90p and the end is 360p, so the sweep is 270p. At p = 0.5 the arc starts at rotation +
 * 45 and spans 135 degrees.
 */
package unnamed;

import android.animation.ValueAnimator;

final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircularProgressDrawable drawable;

  private SweepUpdateListener(CircularProgressDrawable drawable) {
    this.drawable = drawable;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircularProgressDrawable drawable) {
    return new SweepUpdateListener(drawable);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    float progress = (Float) animation.getAnimatedValue();
    drawable.updateArc(progress * 90F, progress * 360F);
    drawable.invalidateSelf();
  }
}
