/*
 * Update listener for the rotate animator of CircularProgressDrawable. It copies each animated
 * angle, from 0 to 360, into the drawable's rotation field without redrawing, so the new angle
 * appears on the next sweep or stroke update.
 */
package unnamed;

import android.animation.ValueAnimator;

final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircularProgressDrawable drawable;

  private RotationUpdateListener(CircularProgressDrawable drawable) {
    this.drawable = drawable;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircularProgressDrawable drawable) {
    return new RotationUpdateListener(drawable);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    drawable.rotation = ((Float) animation.getAnimatedValue()).floatValue();
  }
}
