/*
 * Slides a view up with a Rebound spring towards the share_translationY dimension, fading it in on
 * the way, and calls a listener once when the spring passes a given value.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.solnono.android.R;

public class ShareSheetAnimator {

    /**
     * Set once the spring overshoots its end, after which alpha stays at 1. Neither flag is reset,
     * so both carry over to later animateIn calls on the same instance.
     */
    boolean fullyShown;
    boolean thresholdReached;

    public void animateIn(final Context context, final View view, final int visibleThreshold, final ThresholdListener listener) {
        final int translationY = context.getResources().getDimensionPixelSize(R.dimen.share_translationY);
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        SpringConfig config = SpringConfig.fromBouncinessAndSpeed(20, 30);
        spring.setSpringConfig(config);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                int value = (int) spring.getCurrentValue();
                view.setTranslationY(-value);
                if (value > translationY) {
                    fullyShown = true;
                    view.setAlpha(1);
                }
                if (value <= translationY && !fullyShown) {
                    // Alpha follows progress: with an end of 200 px, a value of 50 gives 0.25.
                    float alpha = ((float) value) / ((float) translationY);
                    view.setAlpha(alpha);
                }
                // Fires at most once per instance.
                if (value >= visibleThreshold && !thresholdReached && listener != null) {
                    listener.onThresholdReached();
                    thresholdReached = true;
                }
            }
        });
        spring.setEndValue(translationY);
    }

    public interface ThresholdListener {
        void onThresholdReached();
    }

}
